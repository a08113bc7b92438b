package com.alroza.ppbe.core.notify;

import com.alroza.utility.Logger;
import com.alroza.utility.os.OperationSystem;

import java.util.List;

/**
 * Shows a message on the terminals of a local Linux user (write), or of all
 * users (wall) when no user is given. Linux only.
 */
public class LinuxMessageChannel implements Channel {

	@Override
	public boolean isEnabled() {
		return OperationSystem.isLinux();
	}

	/**
	 * @param recipient its address is the Linux user name
	 */
	@Override
	public void sendMessage(Recipient recipient, String subject, String body, String encoding) {
		if (!OperationSystem.isLinux()) {
			Logger.println(3, "Linux message not sent: Linux only");
			recipient.setStatus(FAILED);
			return;
		}
		String user = recipient.getAddress();
		List<String> command = (user == null || user.trim().isEmpty()) ? List.of("wall") : List.of("write", user.trim());
		boolean sent = OsMessage.run(command, subject + "\n" + body + "\n");
		Logger.println(sent ? 2 : 3, "Linux message to " + command + (sent ? " sent" : " failed"));
		recipient.setStatus(sent ? SENT : FAILED);
	}
}
