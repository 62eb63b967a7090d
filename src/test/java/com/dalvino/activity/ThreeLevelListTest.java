package com.dalvino.activity;

import static com.dalvino.activity.StoreScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import base.main.MainActivity;

import com.dalvino.Tool.AppClassificationListUtil;
import com.dalvino.Tool.AppClassificationListUtil.EnumCommonAppListClassificationType;
import com.dalvino.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StandInApplication;

/** The home menu's three-level lists: the store's category tree, then a category's apps; back, and another category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", application = StandInApplication.class)
public class ThreeLevelListTest {

    @Test
    public void eachCategoryOfTheTreeListsItsApps() {
        MainActivity home = StoreScreens.home();
        waitFor("the store's category tree", 10000, () -> loaded(home));
        Manager.toThreeLevlelActivity(EnumCommonAppListClassificationType.Type_yingyong_jiaoyuxuexi);
        ThreeLevelActivity education = StoreScreens.opened(ThreeLevelActivity.class);
        waitFor("the education apps", 10000, () -> apps(education).size() == 18 && !apps(education).get(0).equals("…"));
        assertEquals(Arrays.asList("English Class", "Math Garden"), apps(education).subList(0, 2));

        StoreScreens.back(education);
        Manager.toThreeLevlelActivity(EnumCommonAppListClassificationType.Type_yingyong_shiyonggongju);
        ThreeLevelActivity tools = StoreScreens.opened(ThreeLevelActivity.class);
        waitFor("the tools", 10000, () -> apps(tools).equals(Arrays.asList("File Manager", "Space Cleaner")));
    }

    private static boolean loaded(MainActivity home) {
        try {
            return AppClassificationListUtil.getInstance().getCommonAppListClassification(home,
                    EnumCommonAppListClassificationType.Type_yingyong_jiaoyuxuexi).size() > 0;
        } catch (NullPointerException notYet) {
            return false;
        }
    }

    /** The shown rows' titles, and the rest of the list as counts. */
    private static List<String> apps(ThreeLevelActivity screen) {
        List<String> out = new ArrayList<>();
        ListView list = StoreScreens.shown(screen.getWindow().getDecorView(), ListView.class).get(1);
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        for (int i = list.getChildCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add("…");
        }
        return out;
    }
}
