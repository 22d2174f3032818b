/*
 * Shows or hides an upgrade notice panel according to its state. The state starts at DEFAULT,
 * which hides the panel; showUpgrade switches it to UPGRADE_SETTINGS and refreshes the views at
 * once. onCreateView applies the state again, so a call made before the view existed still takes
 * effect. No method sets the state back to DEFAULT.
 */
package com.alteno.gammapixlibrary.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteno.gammapixlibrary.LayoutIds;
import com.alteno.gammapixlibrary.StringResourceIds;
import com.alteno.gammapixlibrary.ViewIds;

public class UpgradeFragment extends Fragment {
    private RelativeLayout upgradeLayout;
    private TextView upgradeTitleView;
    private TextView upgradeDescriptionView;

    private UpgradeState upgradeState = UpgradeState.DEFAULT;

    private void updateUpgradeViews() {
        int titleId = 0;
        int textId = 0;
        switch (upgradeState) {
            case UPGRADE_SETTINGS:
                titleId = StringResourceIds.updating;
                textId = StringResourceIds.updating_settings;
                if (upgradeLayout != null)
                    upgradeLayout.setVisibility(View.VISIBLE);
                break;
            // DEFAULT hides the panel and leaves titleId and textId at 0, so neither text is
            // changed.
            default:
                if (upgradeLayout != null)
                    upgradeLayout.setVisibility(View.GONE);
                break;
        }

        // Zero ids and views not yet created are both skipped, so a showUpgrade call before
        // onCreateView only stores the state.
        if (upgradeTitleView != null && titleId > 0)
            upgradeTitleView.setText(titleId);
        if (upgradeDescriptionView != null && textId > 0)
            upgradeDescriptionView.setText(textId);
    }

    public void showUpgrade() {
        upgradeState = UpgradeState.UPGRADE_SETTINGS;
        updateUpgradeViews();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_upgrade,
                container, false);
        this.upgradeLayout = (RelativeLayout) view.findViewById(ViewIds.upgradeRelativeLayout);
        this.upgradeTitleView = (TextView) view.findViewById(ViewIds.upgradeTitleTextView);
        this.upgradeDescriptionView = (TextView) view.findViewById(ViewIds.upgradeDescriptionTextView);
        updateUpgradeViews();
        return view;
    }
}
