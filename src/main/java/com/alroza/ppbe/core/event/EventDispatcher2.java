package com.alroza.ppbe.core.event;

import com.alroza.ppbe.core.notify.Channel;
import com.alroza.ppbe.core.notify.Channels;
import com.alroza.ppbe.core.notify.EmailSettings;
import com.alroza.ppbe.core.notify.LinuxMessageChannel;
import com.alroza.ppbe.core.notify.Recipient;
import com.alroza.ppbe.core.notify.RemoteDesktopMessageChannel;
import com.alroza.ppbe.core.notify.SmsChannel;
import com.alroza.ppbe.core.notify.SmsSettings;
import com.alroza.ppbe.core.notify.XmppService;
import com.alroza.utility.Logger;

/**
 * Sends the notifications of event actions and channel tests through the
 * channel of the recipient's type: 0 Windows Remote Desktop message, 1 XMPP,
 * 3 SMS, 4 Linux local message.
 */
public class EventDispatcher2 {

	public final Channels channels = new Channels();

	/**
	 * @param emailSettings the SMTP server of SMS by e-mail
	 */
	public EventDispatcher2(SmsSettings smsSettings, EmailSettings emailSettings) {
		channels.put(0, new RemoteDesktopMessageChannel());
		channels.put(1, new XmppService());
		channels.put(3, new SmsChannel(smsSettings, emailSettings));
		channels.put(4, new LinuxMessageChannel());
	}

	public Channels getChannels() {
		return channels;
	}

	/**
	 * @return the channel of the type (1 is the XmppService), null when there is none
	 */
	public Channel getService(int type) {
		return channels.getChannel(type);
	}

	/**
	 * Sends the message by the channel of the recipient's type.
	 *
	 * @param encoding the character set of SMS messages, may be empty
	 */
	public void send(Recipient recipient, String subject, String body, String encoding) {
		Channel channel = channels.getChannel(recipient.getType());
		if (channel == null) {
			Logger.println(3, "No channel for recipient type " + recipient.getType());
			recipient.setStatus(Channel.FAILED);
			return;
		}
		channel.sendMessage(recipient, subject, body, encoding);
	}
}
