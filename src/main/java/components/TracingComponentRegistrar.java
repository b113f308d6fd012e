/*
 * Wraps the factory of each named component a registrar provides, so every creation of that
 * component runs inside a ComponentTrace section labelled with the component's name.
 * processRegistrar builds the new list in the registrar's order and leaves unnamed components
 * unchanged. instantiateTraced is the factory body that each wrapped component calls.
 */
package components;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {

  /**
   * The finally block ends the trace section even when the factory throws, so begin and end stay
   * paired.
   */
  private static Object instantiateTraced(String name, Component<?> builder, ComponentContainer container) {
    try {
      ComponentTrace.begin(name);
      return builder.getFactory().create(container);
    } finally {
      ComponentTrace.end();
    }
  }

  @Override
  public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
    List<Component<?>> converted = new ArrayList<>();
    for (Component<?> builder : registrar.getComponents()) {
      String componentName = builder.getName();
      if (componentName != null) {
        // The loop variable is reassigned below, so the lambda captures this copy of the unwrapped
        // component; capturing builder itself would not compile.
        Component<?> original = builder;
        builder = ((Component<Object>) builder).withFactory(container -> instantiateTraced(componentName, original, container));
      }
      converted.add(builder);
    }

    return converted;
  }
}
