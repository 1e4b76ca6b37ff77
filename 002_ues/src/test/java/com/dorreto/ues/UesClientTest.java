/*
 * Publishes StandInUesServer once per class on a free loopback port and builds a JAX-WS port from
 * its WSDL. Each test gets a fresh UesClient wired to that port. Tests that count or fake remote
 * calls swap in a dynamic proxy over UesRemoteService, which either forwards to the real port or
 * answers by itself. The other tests save texts and read them back by ticket, checking ticket
 * prefixes, result codes and plain text.
 */
package com.dorreto.ues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorreto.ues.crypto.model.EncryptType;
import com.dorreto.ues.ctx.EncryptContext;
import com.dorreto.ues.ctx.params.CommonSummary;
import com.dorreto.ues.ctx.params.EchoSummary;
import com.dorreto.ues.ctx.params.Temporarily;
import com.dorreto.ues.model.UesResult;
import com.dorreto.ues.services.UesRemoteService;
import com.dorreto.ues.stub.StandInUesServer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Service;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * UesClient against the stand-in server, reached through a JAX-WS proxy on a loopback port.
 */
public class UesClientTest {
    private static Endpoint         endpoint;
    private static UesRemoteService remote;
    private UesClient               client = new UesClient();

    @BeforeClass
    public static void publish() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed before publishing so the
        // endpoint can bind that port.
        ServerSocket socket = new ServerSocket(0);
        String address = "http://127.0.0.1:" + socket.getLocalPort() + "/ues";
        socket.close();
        endpoint = StandInUesServer.publish(address);
        // The namespace and service name must match those in StandInUesServer's @WebService
        // annotation, or the port cannot be found in the WSDL.
        remote = Service.create(new URL(address + "?wsdl"),
                new QName("http://services.ues.dorreto.com/", "UesRemoteServiceService")).getPort(UesRemoteService.class);
    }

    @AfterClass
    public static void stop() {
        endpoint.stop();
    }

    {
        // JUnit runs @BeforeClass before it creates any test instance, so remote is already set
        // when this initializer runs for each test.
        client.setUesRemoteService(remote);
    }

    /**
     * Every call on the returned object goes to the handler, which may forward by reflection or
     * answer alone.
     */
    private static UesRemoteService proxy(InvocationHandler handler) {
        return (UesRemoteService) Proxy.newProxyInstance(UesClientTest.class.getClassLoader(),
                new Class<?>[] { UesRemoteService.class }, handler);
    }

    @Test
    public void certificateIsKeptUntilItExpires() throws Exception {
        // A one-element array lets the anonymous handler increment a counter, since captured
        // locals must be effectively final.
        final int[] calls = new int[1];
        client.setUesRemoteService(proxy(new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                calls[0]++;
                return method.invoke(remote, args);
            }
        }));
        X509Certificate cert = client.getRemoteCertificate();
        // The second call returns the very same object and the count stays 1, so the certificate
        // is cached.
        assertSame(cert, client.getRemoteCertificate());
        assertEquals(1, calls[0]);
        // With a negative expiry the cached certificate counts as expired. The next call reaches
        // the service again (count 2) and gives an equal certificate.
        client.setCertExpiredTime(-1);
        assertEquals(cert, client.getRemoteCertificate());
        assertEquals(2, calls[0]);
    }

    @Test
    public void failedCertificateAnswerIsThrown() {
        client.setUesRemoteService(proxy(new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Every remote method answers with a failure result. The client is expected to
                // throw InvocationTargetException whose target message ends with "down".
                return new UesResult(UesResult.CODE_FAILED, "down");
            }
        }));
        try {
            client.getRemoteCertificate();
            fail();
        } catch (InvocationTargetException e) {
            assertTrue(e.getTargetException().getMessage().endsWith("down"));
        }
    }

    @Test
    public void oneTextIsSavedAndReadBack() throws Exception {
        // CommonSummary(0, 4) makes the server take substring(0, 4) = "6222" of the text, hence
        // the ticket prefix "6222#".
        EncryptContext context = new EncryptContext("6222021234567890").withSummariable(new CommonSummary(0, 4));
        assertTrue(client.saveData(context));
        assertTrue(context.getTicket().startsWith("6222#"));

        EncryptContext read = new EncryptContext().useTicket(context.getTicket());
        assertTrue(client.getDataByTicket(read));
        assertEquals("6222021234567890", read.getPlainData());
        assertEquals(UesResult.CODE_SUCCESS, read.getResultCode());
    }

    @Test
    public void severalTextsAreSavedAndReadBack() throws Exception {
        List<EncryptContext> saved = Arrays.asList(new EncryptContext("first"), new EncryptContext("second"));
        for (EncryptContext context : saved) {
            // The return values are dropped; the "card#" check below relies on these calls
            // changing each context itself.
            context.asEncryptType(EncryptType.CMS).withSummariable(new EchoSummary("card"));
        }
        assertTrue(client.saveDatas(saved));

        // Matches the ticket pattern (empty summary, 32 hex digits) but was never stored, so it
        // gets CODE_TICKET_NOT_EXIST_DATABASE.
        EncryptContext unknown = new EncryptContext().useTicket("#00000000000000000000000000000000");
        // Fails the ticket pattern, so the server answers CODE_TICKET_MAY_BE_PLAIN_DATA with the
        // ticket as data, and the plain text becomes "not a ticket".
        EncryptContext plain = new EncryptContext().useTicket("not a ticket");
        List<EncryptContext> read = Arrays.asList(new EncryptContext().useTicket(saved.get(0).getTicket()),
                new EncryptContext().useTicket(saved.get(1).getTicket()), unknown, plain);
        // False because the unknown ticket fails, yet every context is still filled with its own
        // answer.
        assertFalse(client.getDatasByTickets(read));
        assertTrue(read.get(0).getTicket().startsWith("card#"));
        assertEquals("first", read.get(0).getPlainData());
        assertEquals("second", read.get(1).getPlainData());
        assertEquals(UesResult.CODE_TICKET_NOT_EXIST_DATABASE, unknown.getResultCode());
        assertEquals("not a ticket", plain.getPlainData());
    }

    @Test
    public void temporaryTicketStopsAnsweringAfterItsReads() throws Exception {
        // Timeout 60 and one read give a 60-second deadline and readsLeft 1. The second read finds
        // readsLeft 0 and gets CODE_TICKET_NOT_EXIST_MEM.
        EncryptContext context = new EncryptContext("once").inTemporarily(new Temporarily(60, 1));
        assertTrue(client.saveData(context));
        assertTrue(client.getDataByTicket(context));
        assertFalse(client.getDataByTicket(context));
        assertEquals(UesResult.CODE_TICKET_NOT_EXIST_MEM, context.getResultCode());
    }

    @Test
    public void noDigestKeepsTheSummaryOutOfTheTicket() throws Exception {
        // noDigest makes the server skip the summary, so the ticket is an empty summary, "#", then
        // 32 hex digits.
        EncryptContext context = new EncryptContext("secret").withSummariable(new EchoSummary("card")).noDigest();
        assertTrue(client.saveData(context));
        assertTrue(context.getTicket().startsWith("#"));
    }

    @Test
    public void invalidRequestsAreRefused() throws Exception {
        try {
            client.generateEncryptData("text", EncryptType.DES, null);
            fail();
        } catch (InvocationTargetException e) {
            // DES wraps no key
        }
        try {
            client.saveData(new EncryptContext());
            fail();
        } catch (IllegalArgumentException e) {
            // no text
        }
        try {
            client.getDataByTicket(new EncryptContext());
            fail();
        } catch (IllegalArgumentException e) {
            // no ticket
        }
        // An empty batch gives false rather than true.
        assertFalse(client.saveDatas(Collections.<EncryptContext> emptyList()));
    }
}
