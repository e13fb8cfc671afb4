/*
 * Shows support messages received from FirstPage in a list through MessagesAdapter, and stores the
 * response's new check date in preferences.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import ir.tapsell.tapselldevelopersdk.adapters.MessagesAdapter;
import ir.tapsell.tapselldevelopersdk.developer.models.NewMessageItem;
import ir.tapsell.tapselldevelopersdk.developer.models.ReportMessageListResponse;
import ir.tapsell.tapselldevelopersdk.utils.SharedPreferenceHelper;

import java.util.List;

public class MessagesList extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);
		ListView lv = findViewById(R.id.list);
		
		MessagesAdapter adapter = new MessagesAdapter(readMessages(), this);
		lv.setAdapter(adapter);
	}
	
	private List<NewMessageItem> readMessages(){
		// FirstPage passes the response under "messages", and reading it also moves the
		// last-message-get date forward.
		ReportMessageListResponse response = (ReportMessageListResponse)getIntent().getSerializableExtra("messages");
		SharedPreferenceHelper.getInstance(this).setLastMessageGet(response.getNewCheckDate());
		return response.getMessages();
	}

}
