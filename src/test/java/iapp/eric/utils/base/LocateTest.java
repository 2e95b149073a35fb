/*
 * Points two system properties at the city and IP pages of the server StubServerProcess starts,
 * then checks the address and place that each new Locate reports from them.
 */
package iapp.eric.utils.base;

import static org.junit.Assert.assertEquals;

import iapp.eric.utils.StubServerProcess;

import org.junit.Test;

public class LocateTest {

    @Test
    public void readsTheAddressAndCityThatTheServerSaw() throws Exception {
        String stub = StubServerProcess.start();
        System.setProperty("iapp.locate.city", stub + "/ic.asp");
        System.setProperty("iapp.locate.ip", stub + "/cgi-bin/my-ip.php");

        // The stand-in sees this machine's loopback address, which its ip-places.txt names.
        assertEquals("127.0.0.1", new Locate().getCurrentIP());
        assertEquals("本机 局域网", new Locate().getCurrentCityByIP());
    }
}
