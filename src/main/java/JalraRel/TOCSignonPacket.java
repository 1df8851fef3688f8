package JalraRel;

/**
 This class creates the toc2_signon message sent by the client.
 The screen name is sent literally and the password is passed
 through the roasting algorithm.
**/

public class TOCSignonPacket{

	private String screenName;
	private String password;

	public TOCSignonPacket(String theScreenName, String thePassword){
		screenName = theScreenName;
		password = thePassword;
	}

	// gets the full message ready to send
	public String getText(){
		return "toc2_signon login.oscar.aol.com 5190 "+screenName+" "+roast(password)+
			" english \"TIC:SAIM\" 160 "+magicCode(screenName, password);
	}
	public String toString(){ return getText(); }

	// signon code computed from the first characters of screen name and password
	public static int magicCode(String screenName, String password){
		char s = screenName.charAt(0);
		char p = password.charAt(0);

		int sn = s - 96;
		int pw = p - 96;

		int a = sn * 7696 + 738816;
		int b = sn * 746512;
		int c = pw * a;

		return c - a + b + 71665152;
	}

	public static String roast(String password){
		String roaster = "Tic/Toc";

		String result="0x";
		for(int i=0; i<password.length(); i++){
			String hex = "0"+Integer.toHexString((byte) roaster.charAt(i%roaster.length()) ^ (byte) password.charAt(i));
			result+=hex.substring(hex.length()-2);
		}
		return result;
	}
}
