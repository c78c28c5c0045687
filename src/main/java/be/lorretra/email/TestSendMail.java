/*
 * Sends one test mail from the command line: it reads server, credentials, TLS and authentication
 * options and the recipient, then builds a SendMail with them and sends a fixed subject and body,
 * printing any failure.
 */
package be.lorretra.email;

import java.io.IOException;

import javax.mail.MessagingException;

public class TestSendMail {
    public static void main(String[] args) {
        String host = null;
        String user = null;
        String password = null;
        int port = 25;
        boolean useTls = false;
        boolean authenticate = false;
        String toAddress = null;

        // Options that take a value consume the next argument; if it is missing the value keeps
        // its default, and unknown arguments are skipped. For example -p 587 -tls -auth sets port
        // 587 and turns on TLS and authentication.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            switch (arg) {
                case "-h":
                case "--host":
                    i++;
                    if (i < args.length) {
                        host = args[i];
                    }
                    break;
                case "-p":
                case "--port":
                    i++;
                    if (i < args.length) {
                        // A non-numeric port throws NumberFormatException and ends the program
                        // before anything is sent.
                        port = Integer.parseInt(args[i]);
                    }
                    break;
                case "-u":
                case "--user":
                    i++;
                    if (i < args.length) {
                        user = args[i];
                    }
                    break;
                case "-P":
                case "--password":
                    i++;
                    if (i < args.length) {
                        password = args[i];
                    }
                    break;
                case "-tls":
                case "--useTls":
                    useTls = true;
                    break;
                case "-auth":
                case "--authenticate":
                    authenticate = true;
                    break;
                case "-t":
                case "--to":
                    i++;
                    if (i < args.length) {
                        toAddress = args[i];
                    }
                    break;
            }
        }
        SendMail sendMail = new SendMail(user, password, host, port, useTls, authenticate);
        try {
            // The recipient address is passed in both of the first two positions.
            sendMail.sendSimpleMail(toAddress, toAddress, "", "", "TestMail", "TestContent");
        } catch (IOException | MessagingException e) {
            e.printStackTrace();
        }
    }
}
