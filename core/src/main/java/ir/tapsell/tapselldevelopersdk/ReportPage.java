/*
 * Lets the user pick one of their earlier suggestions from a spinner, write a description and post
 * both as a report. The suggestion list arrives as a serialized intent extra and supplies both the
 * spinner titles and the ids. The spinner callback and the send button share the
 * selectedSuggestionId field: selection writes it and sending reads it. Sending shows a progress
 * dialog while the request runs, then either a connection error or a one-button dialog that closes
 * this page.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsDoingAndDoneResponse;
import ir.tapsell.tapselldevelopersdk.services.ApiUrls;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;
import ir.tapsell.tapselldevelopersdk.styledview.StyledSpinner;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ReportPage extends TapsellDefaultPage implements
        OnItemSelectedListener {
    /**
     * Read from the intent in onCreate. Spinner position i is mapped to entry i of
     * getSuggestionHistory(), so the titles and the history must keep the same order.
     */
    SuggestionsDoingAndDoneResponse suggestionsResponse;
    EditText descriptionEdit;
    /**
     * Stays null until the spinner reports a position that falls inside the history list. While it
     * is null the send button only shows a toast.
     */
    UUID selectedSuggestionId = null;
    Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportpagelayout);
        // The "doingresponse" extra has to be present, because the adapter below reads from it
        // straight away.
        suggestionsResponse = (SuggestionsDoingAndDoneResponse) getIntent().getSerializableExtra("doingresponse");
        StyledSpinner spin = findViewById(R.id.dropdown);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, suggestionsResponse.getSuggestedTitles(this));
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        spin.setAdapter(adapter);
        // Android's Spinner also calls onItemSelected for its initial position once laid out, so
        // an id can be set before the user touches it.
        spin.setOnItemSelectedListener(this);
        descriptionEdit = findViewById(R.id.description);
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSuggestionId == null) {
                    Toast.makeText(ReportPage.this, getResources().getString(R.string.selectdonecta), Toast.LENGTH_LONG).show();
                } else {
                    final ProgressDialog dialog = new ProgressDialog(ReportPage.this);
                    dialog.setTitle(getResources().getString(R.string.loading_title));
                    dialog.setMessage(getResources().getString(R.string.loading_mes));
                    dialog.show();
                    // The form fields go into the request body under the keys "suggestionId" and
                    // "description". An empty description is still sent as an empty string.
                    Map<String, String> map = new HashMap<String, String>();
                    if (selectedSuggestionId != null)
                        map.put("suggestionId", selectedSuggestionId.toString());
                    map.put("description", descriptionEdit.getText().toString());
                    HttpRequestSample<Void, Void> request = new HttpRequestSample<Void, Void>(ApiUrls.getReportMissingUrl(), map, "POST_BODY", ReportPage.this) {
                        @Override
                        public void postPorcess(boolean ok, Void cookie) {
                            // The progress dialog is dismissed whatever the outcome, after the
                            // superclass handling runs.
                            super.postPorcess(ok, cookie);
                            dialog.dismiss();
                            if (!ok) {
                                ReportPage.this.showConnectionError(true);
                            } else {
                                // This success dialog shadows the progress dialog's name. The
                                // listener below refers to this one, so its button closes the
                                // dialog and then finishes the activity.
                                final StyledDialog dialog = new StyledDialog(ReportPage.this);
                                dialog.setContentView(R.layout.styleddialogwithonebutton);
                                TextView msg = dialog.findViewById(R.id.txt_title);
                                msg.setText(getResources().getString(R.string.reported_titel));
                                ((TextView) dialog.findViewById(R.id.txt_reader_description))
                                        .setText(getResources().getString(R.string.reported_text));
//							ok button
                                dialog.findViewById(R.id.btn_cancel).setOnClickListener(
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                ReportPage.this.finish();
                                            }
                                        });
                                ((Button) dialog.findViewById(R.id.btn_cancel)).setText(getResources().getString(R.string.ok));
                                dialog.show();
                            }
                        }

                        // The response body is ignored. The page reacts only to the ok flag in
                        // postPorcess.
                        @Override
                        public Void successfull(String responseStrResult, Void cookie) {
                            return null;
                        }

                        @Override
                        public Void failed(int networkStatus, Void cookie) {
                            return null;
                        }
                    };
                    // Sends the request through the shared helper. The callbacks above run when it
                    // completes.
                    HttpConnectionHelper.getInstance().makeHttpConnection(request, ReportPage.this);
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Positions past the end of the history leave the previous id unchanged. For example, with
        // 3 history entries, position 3 does not update the id, while position 2 takes the third
        // entry's id.
        if (position < suggestionsResponse.getSuggestionHistory().size()) {
            selectedSuggestionId = suggestionsResponse.getSuggestionHistory()
                    .get(position).getSuggestionId();
        }
    }

    /**
     * Nothing to clear, so the last chosen id is kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
