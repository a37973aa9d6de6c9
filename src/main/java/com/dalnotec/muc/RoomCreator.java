/*
 * Standalone program that connects without SASL to an XMPP server on the local host at port 5222
 * and logs in. It then creates a fixed conference room as an instant room and disconnects in every
 * case.
 */
package com.dalnotec.muc;

import com.miraren.presence.PresenceLogin;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class RoomCreator {
	public static void main(String []args){
		Connection connection=null;
		PresenceLogin pLogin=new PresenceLogin();
		
		
			try{
				
				String serviceName="127.0.0.1";
				
				
				ConnectionConfiguration config = new ConnectionConfiguration(serviceName, 5222);
				config.setCompressionEnabled(true);
				config.setSASLAuthenticationEnabled(false);
	
				connection = new XMPPConnection(config);
				connection.connect();

				connection.login("user1", "PASSWORD");
				
				String myJid = connection.getUser();
				System.out.println(myJid);
				
				// create room
				MultiUserChat muc = new MultiUserChat(connection, "myroom@conference.172.16.10.88");
				
				muc.create("myroom");
				// An empty submit form accepts the server's default room configuration, which
				// unlocks the newly created room for other users.
				muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
					
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				
				if(connection!=null)connection.disconnect();
			}
		
		
	}
	
	
}
