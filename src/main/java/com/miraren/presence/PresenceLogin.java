/*
 * Opens an XMPP session for one user and keeps the connection and account details for other code.
 * login builds an uncompressed, non-SASL connection to the given host on the configured port,
 * authenticates, announces availability, then reads account attributes. Its boolean result, error
 * code and error message stay readable afterwards. getServiceName and getRoster dereference the
 * connection, so they need login to have created it first.
 */
package com.miraren.presence;

import com.dalnotec.config.PresenceConfig;

import java.net.URLEncoder;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;

public class PresenceLogin {
	
	private String token;
	private String gameName;
	private String gameAid;
	private String nickName;
	private Connection connection=null;
	private ConnectionConfiguration config;
	private boolean loginResult;
	private Roster roster=null;
	
	private int errCode=0;
	private String errMsg="";
	
	public boolean login(String domain, String id, String password,String packageName,String mdn) {
		
		try{
			config = new ConnectionConfiguration(domain, PresenceConfig.SERVER_PORT);
			config.setCompressionEnabled(false);
			config.setSASLAuthenticationEnabled(false);
			
			connection = new XMPPConnection(config);
			connection.connect();
			// The id is URL-encoded as UTF-8 first, so "a b" is sent as "a+b" and "é" as "%C3%A9".
			connection.login(URLEncoder.encode(id,"utf-8"), password);

			// The presence carries packageName as its status text with priority 1, and mdn travels
			// as a packet property.
			Presence presence = new Presence(Presence.Type.available, packageName, 1, Presence.Mode.available);
			presence.setProperty("mdn", mdn);
			connection.sendPacket(presence);
			
			AccountManager accountManager=connection.getAccountManager();
			this.nickName=accountManager.getAccountAttribute("name");
			this.token=accountManager.getAccountAttribute("token");
			this.gameName=accountManager.getAccountAttribute("gameName");
			this.gameAid=accountManager.getAccountAttribute("aid");

			// The result is true only if the connection is still connected and authenticated after
			// all of the steps above.
			if (connection.isConnected() && connection.isAuthenticated()){
				loginResult = true;
			}else{
				loginResult = false;
			}
		}catch(XMPPException xpe){
			loginResult = false;
			
			XMPPError error = xpe.getXMPPError();
			// With no XMPP error attached, errCode keeps its earlier value (0 initially) rather
			// than the 999 that the room classes use.
			if(error != null) errCode = error.getCode();
			errMsg = xpe.getMessage();
			
		}catch(Exception e){
			e.printStackTrace();
			loginResult = false;
		}
		
		return loginResult;
	}
	
	/**
	 * Returns false only if disconnect throws; with no connection it returns true without doing
	 * anything.
	 */
	public boolean logout(){
		boolean result = true;
		try{
			if(connection!=null)connection.disconnect();
		}catch(Exception e){
			result=false;
			e.printStackTrace();
		}
		return result;
	}

	public boolean getLoginResult() {
		return loginResult;
	}

	public String getServiceName(){
		return connection.getServiceName();
	}
	
	public Roster getRoster() {
		roster = connection.getRoster();
		return roster;
	}
	
	public String getNickName(){
		return nickName;
	}
	
	public Connection getConnection(){
		return connection;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameAid() {
		return gameAid;
	}

	public void setGameAid(String gameAid) {
		this.gameAid = gameAid;
	}
	
	
}
