/*
 * Stand-in for the IM SDK (io.rong.imkit.fragment), which no registry serves: the conversation
 * screen, the message list over a text field and a send button (built in code). Send passes a
 * TextMessage through RongIM.sendMessage, so the app's send listener sees it.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.RongIM;
import io.rong.message.TextMessage;

public class ConversationFragment extends MessageListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This screen is only a plain text field and a send button built in code. The SDK's
		// conversation screen inflates its own layout, whose input bar can also send voice, images
		// and emoji.
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(createListView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout inputBar = new LinearLayout(context);
		final EditText input = new EditText(context);
		inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = input.getText().toString();
				if (text.trim().length() == 0) {
					return;
				}
				input.setText("");
				RongIM.getInstance().sendMessage(getConversationType(), getTargetId(), new TextMessage(text));
			}
		});
		inputBar.addView(send);
		root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}
}
