package app.support;

/**
 * A component that holds child components.
 */
public interface ParentComponent extends Component {
}
