/*
 * Keeps a room's occupant name list in step with multi-user chat participant events. joined
 * appends the participant to the list the room's getOccupantsList returns. left and kicked scan
 * that list and remove every entry equal to the participant, printing a line to standard output
 * for each. The ban, role, affiliation, voice and nickname callbacks have empty bodies and change
 * nothing.
 */
package com.dalnotec.muc.listener;

import com.dalnotec.muc.PresenceChatRoom;

import java.util.ArrayList;

import org.jivesoftware.smackx.muc.ParticipantStatusListener;

/**
 * 다자간 대화 멤버리스트의 변화가 있을 경우 응답 받는 listener
 * join, left, kicked 뿐만 아니라 다른 멤버들의 상태 변화도 인식한다.
 * 
 */
public class MemberStatusListener implements ParticipantStatusListener {

	/**
	 * Room whose occupant list the join, leave and kick handlers read and change; set only by the
	 * constructor.
	 */
	private PresenceChatRoom room;
	
	public MemberStatusListener(PresenceChatRoom room){
		this.room = room;
	}
	
	public void banned(String participant,
			String by,
			String reason){
		
	}

    /**
     * No duplicate check, so a participant reported as joined twice is listed twice.
     */
    public void joined(String participant){
    	System.out.println(participant + " is joined");
    	room.getOccupantsList().add(participant);
    }

    public void kicked(String participant,
    		String by,
    		String reason){
    	
    	ArrayList<String> tmpArrayList = room.getOccupantsList();
    	
    	for(int i = 0; i < tmpArrayList.size(); i++){
    		String tmpStr = tmpArrayList.get(i);
    		if(tmpStr.equals(participant)){
    			System.out.println(participant + " is kicked");
    			// Decrementing i after the removal makes the loop re-check the index the next
    			// entry shifted into, so adjacent duplicates such as ["a", "a"] are both removed
    			// rather than one being skipped.
    			room.getOccupantsList().remove(i--);
    		}
    	}
    	
    }

    public void left(String participant){
    	
    	ArrayList<String> tmpArrayList = room.getOccupantsList();
    	
    	// Same scan as kicked: every matching entry is removed, not just the first, and a
    	// participant not in the list changes nothing.
    	for(int i = 0; i < tmpArrayList.size(); i++){
    		String tmpStr = tmpArrayList.get(i);
    		if(tmpStr.equals(participant)){
    			System.out.println(participant + " is left");
    			room.getOccupantsList().remove(i--);
    		}
    	}
    } 

    public void membershipGranted (String participant){
    	
    }

    public void membershipRevoked (String participant){
    	
    }

    public void moderatorGranted(String participant){
    	
    }

    public void moderatorRevoked(String participant){
    	
    }
    
    public void nicknameChanged(String participant,
    		String newNickname){
    	
    }

    public void ownershipGranted(String participant){
    	
    }

    public void ownershipRevoked(String participant){
    	
    }
    
    public void voiceGranted(String participant){
    	
    }
    
    public void voiceRevoked(String participant){
    	
    }

    public void adminGranted(String participant){
    	
    }

    public void adminRevoked(String participant){
    	
    }
}
