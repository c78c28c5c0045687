/*
 * Runs the TestSendMail command line against a GreenMail SMTP server that is started fresh for
 * each test, then inspects what the server received. The options give host, port and recipient,
 * and -auth, -u and -P add authenticated sending. The test expects a message with subject TestMail
 * and body TestContent, with the recipient address as both sender and receiver.
 */
package be.lorretra.email;

import static org.junit.Assert.assertEquals;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TestSendMailTest {
    private GreenMail greenMail;
    private String port;

    @Before
    public void startServer() {
        // Port 0 with dynamicPort lets GreenMail choose a free port, which is read back after
        // start and passed to the command line as text.
        greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        greenMail.start();
        port = Integer.toString(greenMail.getSmtp().getPort());
    }

    @After
    public void stopServer() {
        greenMail.stop();
    }

    @Test
    public void sendsTheTestMail() throws Exception {
        TestSendMail.main(new String[] {"-h", "127.0.0.1", "-p", port, "-t", "someone@example.com"});

        MimeMessage[] messages = greenMail.getReceivedMessages();
        assertEquals(1, messages.length);
        assertEquals("TestMail", messages[0].getSubject());
        assertEquals("TestContent", GreenMailUtil.getBody(messages[0]));
        assertEquals("someone@example.com", messages[0].getFrom()[0].toString());
        assertEquals("someone@example.com", messages[0].getRecipients(Message.RecipientType.TO)[0].toString());
    }

    @Test
    public void authenticatesWithThePassword() {
        // The SMTP login is someone with password secret.
        greenMail.setUser("someone@example.com", "someone", "secret");
        // main must not throw when the login is refused, and nothing is delivered; with the right
        // password exactly one message arrives.
        TestSendMail.main(new String[] {"-h", "127.0.0.1", "-p", port, "-auth", "-u", "someone", "-P", "wrong", "-t", "someone@example.com"});
        assertEquals(0, greenMail.getReceivedMessages().length);

        TestSendMail.main(new String[] {"-h", "127.0.0.1", "-p", port, "-auth", "-u", "someone", "-P", "secret", "-t", "someone@example.com"});
        assertEquals(1, greenMail.getReceivedMessages().length);
    }
}
