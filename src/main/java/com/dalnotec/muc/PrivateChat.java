/*
 * Wraps a one-to-one chat, opened through a multi-user chat room, with a single JID, and hands
 * incoming messages to a PrivateMessageListener. Sending records any failure in errCode and errMsg
 * instead of throwing.
 */
package com.dalnotec.muc;

import com.dalnotec.muc.listener.PrivateMessageListener;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class PrivateChat {
	
	private String toJID;
	private int errCode;
	private String errMsg;
	private Chat chat;
	
	public PrivateChat(MultiUserChat muc, String toJID){
		this.toJID=toJID;
		// The chat is created once here, so every message this object sends goes to the JID given
		// at construction; setToJID later changes only the stored string.
		chat=muc.createPrivateChat(toJID,new PrivateMessageListener());
	}
	public void sendPrivateMsg(String message){
		try{
			System.out.println("send private message ["+toJID+"] "+message);
			chat.sendMessage(message);
		}catch(XMPPException xpe){
        	XMPPError error = xpe.getXMPPError();
			errCode = error.getCode();
			errMsg = xpe.getMessage();
        	xpe.printStackTrace();
        }catch(Exception e){
        	errCode = 999;
			errMsg = "etc error";
        }
	}
	
	public int getErrCode() {
		return errCode;
	}


	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}


	public String getErrMsg() {
		return errMsg;
	}


	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}


	public String getToJID() {
		return toJID;
	}

	public void setToJID(String toJID) {
		this.toJID = toJID;
	}

}
