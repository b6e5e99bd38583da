package org.pentaho.di.core.plugins;

import org.pentaho.di.core.annotations.Step;

/** Stand-in for Kettle's PluginRegistry, written for this project: a step's id is the one on its Step annotation. */
public class PluginRegistry {

    private static final PluginRegistry INSTANCE = new PluginRegistry();

    public static PluginRegistry getInstance() {
        return INSTANCE;
    }

    public String getPluginId(Class<?> pluginType, Object pluginClass) {
        Step step = pluginClass.getClass().getAnnotation(Step.class);
        return step == null ? null : step.id();
    }
}
