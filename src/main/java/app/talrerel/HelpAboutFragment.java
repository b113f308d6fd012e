/*
 * Shows the about screen. Both links in the layout share one listener that starts SyncActivity.
 * The links are wired in onActivityCreated because getView() only returns the layout after
 * onCreateView.
 */
package app.talrerel;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsanor.coindetect.R;
import com.norsanor.coindetect.SyncActivity;

/**
 * Shows info about the app
 */
public class HelpAboutFragment
			extends BaseFragment {

	private void initViews() {
	    setupBuyProLinks();
	}

	private void setupBuyProLinks() {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), SyncActivity.class);
                startActivity(intent);
            }
        };
        // Both links use the same listener, so they open the same screen.
        getView().findViewById(R.id.buy_pro_link_1).setOnClickListener(onClick);
        getView().findViewById(R.id.buy_pro_link_2).setOnClickListener(onClick);

    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_help_about, container, false);
	}

}
