package com.alroza.ppbe.core.notify;

import com.alroza.utility.Logger;
import com.alroza.utility.os.OperationSystem;

import java.util.List;

/**
 * Shows a message in the Windows sessions of a user (Remote Desktop
 * Services message, msg.exe). Windows only.
 */
public class RemoteDesktopMessageChannel implements Channel {

	@Override
	public boolean isEnabled() {
		return OperationSystem.isWindows();
	}

	/**
	 * @param recipient its address is the Windows user name
	 */
	@Override
	public void sendMessage(Recipient recipient, String subject, String body, String encoding) {
		if (!OperationSystem.isWindows()) {
			Logger.println(3, "Remote Desktop message to " + recipient.getAddress() + " not sent: Windows only");
			recipient.setStatus(FAILED);
			return;
		}
		boolean sent = OsMessage.run(List.of("msg", recipient.getAddress(), subject + "\r\n" + body), null);
		Logger.println(sent ? 2 : 3, "Remote Desktop message to " + recipient.getAddress() + (sent ? " sent" : " failed"));
		recipient.setStatus(sent ? SENT : FAILED);
	}
}
