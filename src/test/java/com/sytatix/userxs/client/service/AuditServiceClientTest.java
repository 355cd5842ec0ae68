package com.sytatix.userxs.client.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.event.interfaces.DirectoryEvent;
import com.sytatix.userxs.directory.event.interfaces.MailEvent;
import com.sytatix.userxs.directory.objects.value.DirectoryContextVO;
import com.sytatix.userxs.session.event.interfaces.SessionEvent;
import com.sytatix.userxs.session.event.interfaces.SessionInfo;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AuditServiceClientTest extends StandInClients {

    @Test
    public void eventsOfTheCallsMadeBefore() throws Exception {
        AuditServiceClient audit = AuditServiceClient.getInstance();
        AccountTicket admin = logon(ADMIN, "Admin-789");
        AccountTicket jdoe = logon(JDOE, "Secret-123");
        // Closing jdoe's session should give it a destruction time and a destroy event.
        SessionServiceClient.getInstance().closeSession(jdoe);
        DirectoryContextVO context = new DirectoryContextVO();
        context.setName("acme/audited");
        DirectoryServiceClient.getInstance().bind(admin, context);
        DirectoryServiceClient.getInstance().sendInitialSetupMail(admin, JDOE, EXAMPLE);
        DirectoryEvent[] directoryEvents = audit.listDirectoryEvents(admin.getTicketId(), new Query(), false);
        // The newest directory event is the bind just made, so it is taken from the end of the
        // array.
        DirectoryEvent last = directoryEvents[directoryEvents.length - 1];
        assertEquals(asList(DirectoryEvent.EVENT_CREATE, "acme/audited", ADMIN), asList(last.getEventType(), last.getNewEntity().getName(), last.getAccountName()));
        MailEvent[] mails = audit.listMailEvents(admin.getTicketId(), new Query(), false);
        // The setup mail is the first mail event, sent to jdoe as a first welcome.
        assertEquals(asList(MailEvent.MAIL_FIRST_WELCOME, JDOE), asList(mails[0].getEventType(), mails[0].getReceiverAccountName()));
        List<String> owners = new ArrayList<String>();
        for (SessionInfo info : audit.listSessionInfos(admin.getTicketId(), new Query(), false)) {
            // A destruction time above 0 marks a session as closed.
            owners.add(info.getOwnerName() + (info.getDestructionTime() > 0 ? " closed" : ""));
        }
        // Both sessions are listed in logon order, and only jdoe's is closed.
        assertEquals(asList(ADMIN, JDOE + " closed"), owners);
        List<Integer> types = new ArrayList<Integer>();
        // jdoe's session shows creation followed by destruction.
        for (SessionEvent event : audit.getSessionEvents(admin.getTicketId(), jdoe.getSessionId(), false)) {
            types.add(event.getEventType());
        }
        assertEquals(asList(SessionEvent.EVENT_CREATE, SessionEvent.EVENT_DESTROY), types);
    }
}
