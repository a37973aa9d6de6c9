/*
 * Standalone program that logs in through PresenceLogin, using the server host read from the
 * presence.domain system property. It then joins a fixed conference room under a fixed nickname
 * and prints how many participants the room reports.
 */
package com.dalnotec.muc;

import com.miraren.presence.PresenceLogin;

import java.util.Collection;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.Occupant;

public class RoomParticipants {
	

		public static void main(String []args){
			Connection connection=null;
			PresenceLogin pLogin=new PresenceLogin();
			
			
				try{
					String user="test";
					String pw="PASSWORD";
					String domain=System.getProperty("presence.domain");
					
					boolean isLogin=pLogin.login(domain, user, pw,"com.skt.game","");
					connection = pLogin.getConnection();
					
					System.out.println(user+" login["+isLogin+"]");
					
					MultiUserChat muc = new MultiUserChat(connection, "myroom@conference.172.16.10.88");
					muc.join("myroom");
							
					
					Collection<Occupant> occupant=muc.getParticipants();
					
					System.out.println(occupant.size());
							
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					
					// Logout runs whenever a connection object exists, including after a failed
					// join.
					if(connection!=null)pLogin.logout();
				}

			
		}
		
		

}
