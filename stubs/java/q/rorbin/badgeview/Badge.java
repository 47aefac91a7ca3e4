/*
 * Stand-in for BadgeView's Badge (q.rorbin.badgeview, not served): a number badge bound to a
 * target view.
 */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View targetView);

    View getTargetView();

    /** 0 hides the badge, a negative number shows a plain dot, above 99 shows "99+". */
    Badge setBadgeNumber(int badgeNumber);

    int getBadgeNumber();
}
