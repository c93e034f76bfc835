/*
 * Walks the welcome pager, which has four pages. Tapping any of the first three starts nothing and
 * leaves the "not_first" preference false. Tapping the last page opens login with a cleared task
 * and stores "not_first" as true. shown finds a page by the drawable it was loaded from.
 */
package cn.zallenia.jj;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zallenia.jj.activity.LoginActivity;
import cn.zallenia.jj.activity.WelcomeActivity;
import cn.zallenia.jj.util.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountWelcomeTest {

    /** The page image the pager shows now. */
    private static ImageView shown(ViewPager pager, int drawable) {
        // ViewPager keeps only the current page and its neighbours as children, in no fixed order,
        // so the page is found by its image rather than by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            // getCreatedFromResId is Robolectric's record of the resource a drawable was loaded
            // from.
            if (shadowOf(page.getDrawable()).getCreatedFromResId() == drawable) {
                return page;
            }
        }
        throw new AssertionError("page not shown");
    }

    @Test
    public void fourPagesTheLastLeadsToLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        int[] pages = {R.drawable.page1, R.drawable.page2, R.drawable.page3, R.drawable.page4};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            // performClick rather than tap, since these pages need not be clickable; a click must
            // start nothing.
            shown(pager, pages[i]).performClick();
            assertNull(shadowOf(welcome).getNextStartedActivity());
        }
        assertFalse(PreferenceHelper.getInstance().getBoolean("not_first"));

        pager.setCurrentItem(3);
        View last = shown(pager, R.drawable.page4);
        // tap here also asserts that the last page really is clickable.
        AccountSteps.tap(last);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the clear-task bit is required; other flags may be set too.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(PreferenceHelper.getInstance().getBoolean("not_first"));
    }
}
