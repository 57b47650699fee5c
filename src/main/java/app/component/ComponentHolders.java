package app.component;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class ComponentHolders {

    /**
     * Casts the holder to the requested type, unwrapping holders that supply their component.
     */
    public static Object castComponent(Object componentHolder, Class<?> componentType) {
        // A GeneratedComponent holder is returned as itself, cast to componentType; cast throws
        // ClassCastException on a mismatch.
        if (componentHolder instanceof GeneratedComponent) {
            return componentType.cast(componentHolder);
        }

        // A GeneratedComponentManager is unwrapped recursively until a GeneratedComponent turns up
        // or the chain fails.
        if (componentHolder instanceof GeneratedComponentManager) {
            return castComponent(((GeneratedComponentManager) componentHolder).generatedComponent(), componentType);
        }

        throw new IllegalStateException(String.format("Given component holder %s does not implement" +
                " %s or %s", componentHolder.getClass(), GeneratedComponent.class, GeneratedComponentManager.class));
    }
}
