package app.support;

/**
 * Base for parameters tagged with an int type that is fixed at construction.
 */
abstract public class TypedParam {

    private int mParamType;

    /**
     * Constructor for a TypeParam.
     * @param type the type of the parameter
     */
    public TypedParam(int type) {
        mParamType = type;
    }

    /**
     * Gives the type of the parameter.
     * @return The type of the parameter.
     */
    public int getType() {
        return mParamType;
    }
}
