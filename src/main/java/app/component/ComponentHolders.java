package app.component;

import V2.a_2;
import V2.b_2;

public abstract class ComponentHolders {

    /**
     * Casts the holder to the requested type, unwrapping holders that supply their component.
     */
    public static Object castComponent(Object componentHolder, Class<?> componentType) {
        // An a_2 holder is returned as itself, cast to componentType; cast throws
        // ClassCastException on a mismatch.
        if (componentHolder instanceof a_2) {
            return componentType.cast(componentHolder);
        }

        // A b_2 is unwrapped recursively until an a_2 turns up or the chain fails.
        if (componentHolder instanceof b_2) {
            return castComponent(((b_2) componentHolder).f(), componentType);
        }

        throw new IllegalStateException(String.format("Given component holder %s does not implement" +
                " %s or %s", componentHolder.getClass(), a_2.class, b_2.class));
    }
}
