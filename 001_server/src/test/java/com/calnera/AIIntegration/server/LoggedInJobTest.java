package com.calnera.AIIntegration.server;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Base of the job tests: the webapp runs for the class, with a client logged in as the designer to Adobe Illustrator. */
public abstract class LoggedInJobTest {
	protected static WebAppRunner runner;
	protected static WebAppRunner.Client client;

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		// Each subclass gets its own runner and client, shared by its test methods and stopped
		// after its class.
		runner = new WebAppRunner();
		client = login();
	}

	@AfterClass
	public static void stopRunner() throws Exception { runner.stop(); }

	/** A new client logged in as the designer. */
	protected static WebAppRunner.Client login() throws Exception {
		// Each call opens a separate session, used to show that stored state outlives one session.
		WebAppRunner.Client c = runner.client();
		assertEquals("StateSuccessful", c.login("designer", "secret", WebAppRunner.INTEGRATION).state);
		return c;
	}
}
