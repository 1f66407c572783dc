/*
 * Typed parameter, built with an id that is passed to TypedParam, that carries two arrays of
 * component infos: the available ones and the loaded ones. Both stay null until their setters run,
 * and the getters return whatever array was last set.
 */
package app.support;

import com.priroto.adaptxt.core.coreapi.KPTParamComponentInfo;

/**
 * Holds the available and loaded component infos.
 */
public class ComponentInfoHolder  extends TypedParam {
	private KPTParamComponentInfo[] availComponents;
	private KPTParamComponentInfo[] loadedComponents;
	
	public ComponentInfoHolder(final int id) {
		super(id);
	}

	public KPTParamComponentInfo[] getAvailComponents() {
		return availComponents;
	}

	public KPTParamComponentInfo[] getLoadedComponents() {
		return loadedComponents;
	}

	public void setAvailComponents(final KPTParamComponentInfo[] availComponents) {
		this.availComponents = availComponents;
	}

	public void setLoadedComponents(final KPTParamComponentInfo[] loadedComponents) {
		this.loadedComponents = loadedComponents;
	}
}
