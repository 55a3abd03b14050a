package com.lordavan.lordavan1;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lordavan.lordavan1.bluetooth.Controller;
import com.lordavan.lordavan1.data.BatteryStorage;
import com.lordavan.lordavan1.data.LocationStorage;
import com.lordavan.lordavan1.models.AppState;
import com.lordavan.lordavan1.states.StateContext;
import com.lordavan.lordavan1.utils.APIManager;
import com.lordavan.lordavan1.utils.LordavanLog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.logging.Handler;
import java.util.logging.Logger;

import cloud.CloudServer;
import de.greenrobot.event.EventBus;
import host.AndroidHost;
import io.swagger.client.model.RequestCodeRequest;
import io.swagger.client.model.VerifyCodeRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test is a fresh start of the app's process: its singletons are dropped, as a new process
 * would have them, the cloud stand-in runs on loopback and the host drives the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String CLIENT_KEY = "android.01.CLIENT_KEY_PLACEHOLDER";
    protected CloudServer cloud;
    protected AndroidHost host;
    protected Application app;

    @Before
    public void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{AppState.class, Controller.class, StateContext.class,
                BatteryStorage.class, LocationStorage.class, LordavanLog.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(EventBus.class, "defaultInstance", null);
        for (Handler handler : Logger.getLogger("").getHandlers()) {
            Logger.getLogger("").removeHandler(handler);
            handler.close();
        }
        cloud = AndroidHost.cloud();
        cloud.down = false;
        host = new AndroidHost();
        app = RuntimeEnvironment.getApplication();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected AppState appState() {
        return AppState.instance(app);
    }

    /**
     * A user who finished onboarding: signed in with the cloud by code, with profile and PIN
     * stored as the onboarding screens store them.
     */
    protected AppState signedIn(String phone) throws Exception {
        APIManager.customerAuth().requestCode(new RequestCodeRequest().phone(phone).country("US"), CLIENT_KEY);
        VerifyCodeRequest verify = new VerifyCodeRequest().phone(phone).country("US").code(cloud.lastCode(phone));
        AppState state = appState();
        state.user.setPhoneNumber(phone);
        state.user.setCountryCode("US");
        state.user.setAuthToken(APIManager.customerAuth().verifyCode(verify, CLIENT_KEY).getToken());
        state.user.setFirstName("Ada");
        state.user.setLastName("Lovelace");
        state.user.setEmail("ada@example.com");
        state.user.setPin("1234");
        state.setInOnboarding(false);
        return state;
    }

    /** An e-mail app on the phone that takes mailto: intents. */
    protected void emailAppInstalled() {
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
    }

    /** Taps the toolbar's navigation button, drawn as a done icon on these screens. */
    protected void tapDone(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        host.settle();
    }

    /** The first view of the type in the tree, depth first. */
    protected static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
