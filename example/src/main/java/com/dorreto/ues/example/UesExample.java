/*
 * Saves args[1] alone with the default encrypt type, then saves every text from args[1] on as one
 * CMS batch. It then reads the single text back and, only if the batch save succeeded, the batch
 * too. Tickets and texts are printed, and report adds code and message for each context that
 * failed.
 */
package com.dorreto.ues.example;

import com.dorreto.ues.UesClient;
import com.dorreto.ues.crypto.model.EncryptType;
import com.dorreto.ues.ctx.EncryptContext;
import com.dorreto.ues.services.UesRemoteService;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

/**
 * 示例：保存文本并按工单号读回，参数为服务地址和一个或多个文本
 * 
 */
public class UesExample {

    public static void main(String[] args) throws Exception {
        UesClient client = new UesClient();
        // args[0] is the service address without "?wsdl"; the QName must match the published
        // service's namespace and name.
        client.setUesRemoteService(Service.create(new URL(args[0] + "?wsdl"),
                new QName("http://services.ues.dorreto.com/", "UesRemoteServiceService")).getPort(UesRemoteService.class));

        EncryptContext single = new EncryptContext(args[1]);
        if (client.saveData(single)) {
            System.out.println("saveData ticket: " + single.getTicket());
        }
        report("saveData", single);

        List<EncryptContext> contexts = new ArrayList<EncryptContext>();
        // The loop starts at 1, so args[1] is saved twice: once alone above and once in this
        // batch.
        for (int i = 1; i < args.length; i++) {
            contexts.add(new EncryptContext(args[i]).asEncryptType(EncryptType.CMS));
        }
        boolean saved = client.saveDatas(contexts);
        for (EncryptContext context : contexts) {
            System.out.println("saveDatas ticket: " + context.getTicket());
            report("saveDatas", context);
        }

        // The null check skips reading when the single save gave no ticket, since getDataByTicket
        // refuses a context without one.
        if (single.getTicket() != null && client.getDataByTicket(single)) {
            System.out.println("getDataByTicket: " + single.getPlainData());
        }
        report("getDataByTicket", single);

        // A failed batch stops here, as some of its contexts may hold no ticket to read.
        if (!saved) {
            return;
        }
        client.getDatasByTickets(contexts);
        for (EncryptContext context : contexts) {
            System.out.println("getDatasByTickets: " + context.getPlainData());
            report("getDatasByTickets", context);
        }
    }

    private static void report(String call, EncryptContext context) {
        if (!context.isSuccess()) {
            System.out.println(call + " failed: " + context.getResultCode() + " " + context.getResultMessage());
        }
    }
}
