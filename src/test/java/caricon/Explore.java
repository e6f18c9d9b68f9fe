package caricon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.CommonlyUsedSelectActivity;

import home.Home;
import launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-large-land-mdpi")
public class Explore {
    @Test
    public void explore() throws Exception {
        VehicleChoice.prepare();
        for (String b : new String[] {"BENZ", "BMW", "TOYOTA"}) VehicleChoice.install(b, "V10.10");
        CarIconActivity activity = VehicleChoice.open();
        View root = VehicleChoice.root(activity);
        Home.tap(root, "Commonly used");
        System.out.println("COMMON " + VehicleChoice.shownPage(activity));
        Home.tap(root, "Add");
        Intent add = shadowOf(activity).getNextStartedActivity();
        System.out.println("ADD " + add + " " + (add == null ? null : add.getExtras()));
        CommonlyUsedSelectActivity select = Robolectric.buildActivity(CommonlyUsedSelectActivity.class, add).setup().get();
        VehicleChoice.settle();
        View sroot = select.getWindow().getDecorView();
        System.out.println("SELECT " + AppHost.texts(sroot));
        Home.tap(sroot, "All");
        Home.tap(sroot, "BMW");
        Home.tap(sroot, "TOYOTA");
        System.out.println("SELECTED " + AppHost.texts(sroot));
        dump(sroot.findViewById(com.renvenix.x431.diag.R.id.bottom_layout), "");
        Home.tap(sroot, "OK");
        VehicleChoice.settle();
        System.out.println("FINISHED " + select.isFinishing());
    }

    static void dump(View v, String indent) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText().toString() : "";
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + " " + id + " " + text + " vis=" + v.getVisibility());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
