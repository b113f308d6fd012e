package components;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import x5.d_2;
import x5.e_2;
import x5.j_2;

/**
 * Wraps each named component's factory so that creating it is traced under the component's name.
 */
public class TracingComponentRegistrar implements j_2 {

  private static Object instantiateTraced(String name, d_2 builder, e_2 container) {
    try {
      ComponentTrace.begin(name);
      return builder.f().a(container);
    } finally {
      ComponentTrace.end();
    }
  }

  @Override
  public List<d_2<?>> a(ComponentRegistrar registrar) {
    List<d_2<?>> converted = new ArrayList<>();
    for (d_2<?> builder : registrar.getComponents()) {
      String componentName = builder.g();
      // Components with no name are passed through unwrapped.
      if (componentName != null) {
        // builder is reassigned below, so the lambda has to capture this unchanged copy.
        d_2<?> original = builder;
        builder = builder.r(container -> instantiateTraced(componentName, original, container));
      }
      converted.add(builder);
    }

    return converted;
  }
}
