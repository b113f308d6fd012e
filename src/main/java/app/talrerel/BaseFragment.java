/*
 * Turns the pager's visible-hint calls into onUserVisible and onUserInvisible hooks that
 * subclasses override.
 */
package app.talrerel;

import androidx.fragment.app.Fragment;

public class BaseFragment
		extends Fragment
{
	protected void onUserVisible() {}
	protected void onUserInvisible() {}

	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (this.getUserVisibleHint()) {
			this.onUserVisible();
		} else {
			this.onUserInvisible();
		}
	}
}
