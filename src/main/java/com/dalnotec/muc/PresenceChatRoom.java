/*
 * Wraps one multi-user chat room for a given nickname. The constructor builds the room JID and
 * registers message and participant listeners. After that, the caller either creates or joins the
 * room, then sends group messages and reads occupants. Every operation catches its own exceptions
 * and records the failure in errCode and errMsg instead of throwing, so callers check the boolean
 * result or those fields after each call.
 */
package com.dalnotec.muc;

import com.dalnotec.config.PresenceConfig;
import com.dalnotec.muc.listener.MemberStatusListener;
import com.dalnotec.muc.listener.RoomPacketListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class PresenceChatRoom {
	private MultiUserChat multiUserChat;
	private String roomJID;
	private String nickName;
	
	/**
	 * Holds the code of the most recent failure from any method; 999 marks failures with no XMPP
	 * error attached, and successful calls leave the previous value in place.
	 */
	private int errCode;
	private String errMsg;
	
	/**
	 * Accumulated occupant JIDs; getOccupants only adds to it, and callers receive this same list
	 * object.
	 */
	private ArrayList<String> occupantsList=new ArrayList<String>();
	
	public PresenceChatRoom(Connection connection, String roomName, String nickName){
		
		this.roomJID=roomName+PresenceConfig.DOMAIN_DELIMITER+PresenceConfig.ROOM_DOMAIN;
		
		multiUserChat=new MultiUserChat(connection,roomJID);
		this.nickName=nickName;
		
		multiUserChat.addMessageListener(new RoomPacketListener());
		// This listener is attached to the whole connection for chat-type messages, not only to
		// this room, so each new instance adds another one to the same connection.
		connection.addPacketListener(new RoomPacketListener(), new MessageTypeFilter(Message.Type.chat));
		multiUserChat.addParticipantStatusListener(new MemberStatusListener(this));
		
	}
	

    public String getRoomJID() {
		return roomJID;
	}



	public void setRoomJID(String roomJID) {
		this.roomJID = roomJID;
	}



	/**
	 * Claims the room under nickName. An instant room is unlocked by submitting an empty form,
	 * which keeps the server defaults. Otherwise the server's configuration form is filled with
	 * its defaults and password protection is switched on with the given secret. Returns false on
	 * any failure, with the details in errCode and errMsg.
	 */
	public boolean create(boolean isInstant , String password){
    	boolean isCreated=true;
    	try{	
    		
    	    multiUserChat.create(nickName);
        	
    		if(!isInstant){
    			Form form = multiUserChat.getConfigurationForm();//get the create form
    			Form submitForm = form.createAnswerForm();//open the new form for configuration
    			for (Iterator<FormField> fields = form.getFields(); fields.hasNext();) {
    	            FormField field = fields.next();
    	            // Hidden fields and fields without a variable name are skipped, so only named,
    	            // visible fields receive their default answers.
    	            if (!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null) {
    	    			submitForm.setDefaultAnswer(field.getVariable());
    	            }
    	        }
    	
    			submitForm.setAnswer("muc#roomconfig_passwordprotectedroom", true);
    			submitForm.setAnswer("muc#roomconfig_roomsecret", password);
    			multiUserChat.sendConfigurationForm(submitForm);
    		}else{
    			multiUserChat.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));	
    		}
    		
        }catch(XMPPException xpe){
        	isCreated=false;
        	XMPPError error = xpe.getXMPPError();
			errCode = error != null ? error.getCode() : 999;
			errMsg = xpe.getMessage();
        	xpe.printStackTrace();
        }catch(Exception e){
        	e.printStackTrace();
        	isCreated=false;
        	errCode = 999;
			errMsg = "etc error";
        	
        }
    	
    	return isCreated;
    }
    
    /**
     * Joins an existing room under nickName without a password; returns false on failure, with the
     * error recorded the same way as in create.
     */
    public boolean joinRoom(){
    	boolean isJoin=true;
    	try{
	        multiUserChat.join(nickName);
    	}catch(XMPPException xpe){
        	isJoin=false;
        	XMPPError error = xpe.getXMPPError();
			errCode = error != null ? error.getCode() : 999;
			errMsg = xpe.getMessage();
        	xpe.printStackTrace();
        }catch(Exception e){
        	isJoin=false;
        	errCode = 999;
			errMsg = "etc error";
        }
    	
    	return isJoin;
    }
    
    public boolean joinRoom(String password){
    	boolean isJoin=true;
    	try{
	        multiUserChat.join(nickName,password);
    	}catch(XMPPException xpe){
    		isJoin=false;
        	XMPPError error = xpe.getXMPPError();
			errCode = error != null ? error.getCode() : 999;
			errMsg = xpe.getMessage();
        	xpe.printStackTrace();
        }catch(Exception e){
        	isJoin=false;
        	errCode = 999;
			errMsg = "etc error";
        }
    	
    	return isJoin;
    }
    
    /**
     * Sends msg to the room as a groupchat message; there is no return value, so a failure shows
     * only through errCode and errMsg.
     */
    public void sendMsg(String msg){
    	try{
	        System.out.println("send Message to muc["+msg+"]");
	        Message newMessage = multiUserChat.createMessage();
	        newMessage.setType(Message.Type.groupchat);
	        newMessage.setBody(msg);
	    	multiUserChat.sendMessage(newMessage);
    	}catch(XMPPException xpe){
        	XMPPError error = xpe.getXMPPError();
			errCode = error != null ? error.getCode() : 999;
			errMsg = xpe.getMessage();
        	xpe.printStackTrace();
        }catch(Exception e){
        	errCode = 999;
			errMsg = "etc error";
        }
    	
    }
    
    public boolean isJoined(){
    	return multiUserChat.isJoined();
    }

	public MultiUserChat getMultiUserChat() {
		return multiUserChat;
	}

	public void setMultiUserChat(MultiUserChat multiUserChat) {
		this.multiUserChat = multiUserChat;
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



	/**
	 * Merges the server's current occupant list into occupantsList, skipping JIDs already present,
	 * and returns that same list; for example, a list holding [a] and a room holding a and b gives
	 * [a, b].
	 */
	public ArrayList<String> getOccupants() {
		try{
			System.out.println("getOccupants");
			// occupants already in the room before this client joined are added once
			for (Iterator<String> occupants = multiUserChat.getOccupants(); occupants.hasNext();) {
				String occupant = occupants.next();
				if (!occupantsList.contains(occupant)) occupantsList.add(occupant);
			}
		}catch(Exception e){
        	e.printStackTrace();
			errCode = 999;
			errMsg = "etc error";
        }
		
		return occupantsList;
	}



	public ArrayList<String> getOccupantsList() {
		return occupantsList;
	}



	public void setOccupantsList(ArrayList<String> occupantsList) {
		this.occupantsList = occupantsList;
	}

	
	
	
	
}
