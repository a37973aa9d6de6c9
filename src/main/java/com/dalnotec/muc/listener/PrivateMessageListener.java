/*
 * Prints the sender and body of each message delivered to a one-to-one chat to standard output;
 * the chat argument is not used.
 */
package com.dalnotec.muc.listener;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

public class PrivateMessageListener implements MessageListener{

	@Override
	public void processMessage(Chat chat, Message message) {
		System.out.println(" private message arrived ");
		System.out.println(" getFrom : "+message.getFrom());
		System.out.println(" getBody : "+message.getBody());
	}

}
