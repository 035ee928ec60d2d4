package com.cydano.utils;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailSender {
	private Properties properties;
	private Session session;
	private Message message;
	private Multipart multipart;

	public EmailSender() {
		properties = new Properties();
	}

	/**
	 * SMTP server and port; port 465 is SMTP over SSL
	 */
	public void setProperties(String host, String port) {
		properties.put("mail.smtp.host", host);
		properties.put("mail.smtp.port", port);
		properties.put("mail.smtp.auth", "true");
		properties.put("mail.smtp.ssl.enable", String.valueOf("465".equals(port)));
		session = Session.getInstance(properties);
		message = new MimeMessage(session);
		multipart = new MimeMultipart("mixed");
	}

	public void setMessage(String from, String subject, String text) throws MessagingException {
		message.setFrom(new InternetAddress(from));
		((MimeMessage) message).setSubject(subject, "UTF-8");
		MimeBodyPart textPart = new MimeBodyPart();
		textPart.setText(text, "UTF-8");
		multipart.addBodyPart(textPart);
	}

	public void addAttachment(String filePath) throws IOException, MessagingException {
		MimeBodyPart filePart = new MimeBodyPart();
		filePart.attachFile(filePath);
		multipart.addBodyPart(filePart);
	}

	public void setReceiver(String[] receivers) throws MessagingException {
		InternetAddress[] address = new InternetAddress[receivers.length];
		for (int i = 0; i < receivers.length; i++) {
			address[i] = new InternetAddress(receivers[i]);
		}
		message.setRecipients(Message.RecipientType.TO, address);
	}

	public void sendEmail(String host, String account, String password) throws MessagingException {
		message.setSentDate(new Date());
		message.setContent(multipart);
		message.saveChanges();
		Transport transport = session.getTransport("smtp");
		try {
			transport.connect(host, account, password);
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			transport.close();
		}
	}
}
