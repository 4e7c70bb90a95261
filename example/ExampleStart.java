/*
 * Boots the main activity under Robolectric and prints what React Native set up: every native
 * module and view manager with its class, the device module's constants, then an
 * environment-switch dialog with two entries whose second row is tapped. It asserts nothing; the
 * printed lines are the whole result, read from the test output.
 */
import android.widget.LinearLayout;

import com.cydelix.module.CydeLixNoPromiseModule;
import com.dorsario.tmall.MainActivity;
import com.dorsario.tmall.MainApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.garrozo.R;
import com.garrozo.model.EnvComponent;
import com.garrozo.view.EnvSwitchDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Starts the app as Android would (run by `mvn -B -Pexample test`) and prints what its host made.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void start() {
        // setup() takes the activity through create, start and resume, so MainActivity.onResume
        // and its analytics call run before anything is printed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager manager =
                ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        ReactApplicationContext context = manager.getCurrentReactContext();

        System.out.println("Native modules:");
        for (NativeModule module : context.getNativeModules()) {
            System.out.println("  " + module.getName() + " (" + module.getClass().getName() + ")");
        }
        System.out.println("View managers:");
        for (ViewManager viewManager : manager.getViewManagers()) {
            System.out.println("  " + viewManager.getName() + " (" + viewManager.getClass().getName() + ")");
        }
        System.out.println("CydeLixNoPromissModule.getConstants(): "
                + context.getNativeModule(CydeLixNoPromiseModule.class).getConstants());

        // The listener only prints, so the tap below shows which id the dialog hands back.
        EnvSwitchDialog dialog = new EnvSwitchDialog(activity,
                Arrays.asList(new EnvComponent("prod", "Production", true), new EnvComponent("staging", "Staging", false)),
                id -> System.out.println("Environment dialog: tapped " + id));
        dialog.show();
        LinearLayout rows = dialog.findViewById(R.id.EnvLayout);
        System.out.println("Environment dialog: " + rows.getChildCount() + " environments shown");
        // Child index 1 is the second row, which is the Staging entry if rows follow the list's
        // order.
        rows.getChildAt(1).findViewById(R.id.EnvRadioBtn).performClick();
    }
}
