/*
 * Sends single plain-text messages over SMTP through one JavaMail session built in the constructor
 * from the host, port, STARTTLS and auth flags. Each sendSimpleMail call builds a new MimeMessage
 * on that shared session and hands it to Transport. It passes the stored user and password only
 * when authentication was requested.
 */
package be.lorretra.email;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendMail {
    private final String user;
    private final String password;
    private final boolean authenticate;
    private final Session session;

    public SendMail(String user, String password, String host, int port, boolean useTls, boolean authenticate) {
        this.user = user;
        this.password = password;
        this.authenticate = authenticate;
        Properties properties = new Properties();
        // With a null host no mail.smtp.host is set, so JavaMail uses its own default host.
        if (host != null) {
            properties.put("mail.smtp.host", host);
        }
        // Values are stored as strings because Properties.getProperty, which JavaMail reads
        // settings through, ignores non-string values.
        properties.put("mail.smtp.port", Integer.toString(port));
        properties.put("mail.smtp.starttls.enable", Boolean.toString(useTls));
        properties.put("mail.smtp.auth", Boolean.toString(authenticate));
        session = Session.getInstance(properties);
    }

    public void sendSimpleMail(String fromAddress, String toAddress, String fromName, String toName, String subject, String content)
            throws UnsupportedEncodingException, MessagingException {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(fromAddress, fromName));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(toAddress, toName));
        message.setSubject(subject);
        message.setText(content);
        // Without authentication the stored user and password are never used.
        if (authenticate) {
            Transport.send(message, user, password);
        } else {
            Transport.send(message);
        }
    }
}
