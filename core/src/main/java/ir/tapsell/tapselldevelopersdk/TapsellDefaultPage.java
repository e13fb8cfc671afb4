/*
 * Base activity for the SDK's pages. reload restarts the page with its own intent.
 * showConnectionError builds a two-button dialog whose OK button either only dismisses it or also
 * finishes the page, and whose second button opens the wireless settings. onSelectResult links
 * suggestion selection to that dialog, showing it without finishing the page when a selection
 * fails.
 */
package ir.tapsell.tapselldevelopersdk;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;

/**
 * Base of the SDK's pages: reloading the page and the connection error dialog.
 */
public class TapsellDefaultPage extends FragmentActivity {

    /**
     * The page starts again; the new page loads its suggestions with the loading dialog shown.
     */
    public void reload(boolean loadSuggestions) {
        // Restarts by finishing this instance and starting a new one from the same intent, so the
        // new page receives the same extras.
        finish();
        startActivity(getIntent());
    }

    public void showConnectionError(boolean finishOnClick) {
        StyledDialog dialog = new StyledDialog(this, false);
        dialog.setContentView(R.layout.styled_dialog);
        ((TextView) dialog.findViewById(R.id.txt_title)).setText(getString(R.string.get_data_failed_title));
        ((TextView) dialog.findViewById(R.id.txt_reader_description)).setText(getString(R.string.get_data_failed_body));
        Button okButton = dialog.findViewById(R.id.btn_ok);
        okButton.setText(getString(R.string.ok));
        // The listeners are static nested classes that hold the page and the dialog through
        // explicit fields.
        okButton.setOnClickListener(new OkButtonListener(this, finishOnClick, dialog));
        // The second button opens the wireless settings.
        Button settingsButton = dialog.findViewById(R.id.btn_cancel);
        settingsButton.setText(getString(R.string.check_internet));
        settingsButton.setOnClickListener(new SettingsButtonListener(this, dialog));
        dialog.show();
    }

    /**
     * Called when selecting a suggestion has ended; a failed selection shows the connection error.
     */
    public void onSelectResult(boolean success) {
        if (!success) {
            // false keeps the page open after the user taps OK, so the user can try the selection
            // again.
            showConnectionError(false);
        }
    }

    private static class OkButtonListener
      implements View.OnClickListener
    {
      final boolean finishOnClick;
      final StyledDialog dialog;
      final TapsellDefaultPage page;

      OkButtonListener(TapsellDefaultPage page, boolean finishOnClick, StyledDialog dialog)
      {
        this.page = page;
        this.finishOnClick = finishOnClick;
        this.dialog = dialog;
      }

      public void onClick(View v)
      {
        // Both paths dismiss the dialog; with finishOnClick the page behind it is finished as
        // well.
        if (this.finishOnClick)
        {
          dialog.dismiss();
          page.finish();
          return;
        }
        dialog.dismiss();
      }
    }

    private static class SettingsButtonListener
      implements View.OnClickListener
    {
      final StyledDialog dialog;
      final TapsellDefaultPage page;

      SettingsButtonListener(TapsellDefaultPage page, StyledDialog dialog)
      {
        this.page = page;
        this.dialog = dialog;
      }

      public void onClick(View v)
      {
        // Opens the system wireless settings by their action string and then dismisses the dialog,
        // so it is gone when the user returns.
        page.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
        dialog.dismiss();
      }
    }
}
