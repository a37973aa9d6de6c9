/*
 * Prints the body of each received packet, labelled by whether the message type is groupchat or
 * chat; a message of any other type produces no output.
 */
package com.dalnotec.muc.listener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class RoomPacketListener implements PacketListener {

	public void processPacket(Packet packet) {

		Message message = (Message)packet;
		
		if(message.getType().equals(Message.Type.groupchat)){
			System.out.println("received message : " + message.getBody() );
		}else if(message.getType().equals(Message.Type.chat)){
			System.out.println("received private message : "+ message.getBody() );
		}
	}
}
