/*
 * Converts between HoneypotItem and FocusPoint, so honeypot records can be stored as metrics and
 * read back. The mapping pairs comment with text, describe with body, target with title and addr
 * with ip, and also carries id, time and user name. A round trip through both methods keeps those
 * seven fields.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.schedule.impl.service.helper;

import com.finebi.honeypot.api.service.structure.HoneypotItem;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.Original;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HoneypotItemHelper {

    private static HoneypotItem convert2HoneypotItem(FocusPoint point) {
        HoneypotItem item = new HoneypotItem();
        item.setId(point.getId());
        item.setComment(point.getText());
        item.setDescribe(point.getBody());
        item.setTarget(point.getTitle());
        item.setAddr(point.getIp());
        // The time is kept as epoch milliseconds, and convert2FocusPoint rebuilds the Date from
        // the same value.
        item.setTime(point.getTime().getTime());
        item.setUserName(point.getUsername());
        return item;
    }

    public static List<HoneypotItem> convert2HoneypotItems(List<FocusPoint> list) {
        List<HoneypotItem> items = new ArrayList<HoneypotItem>();
        for (FocusPoint point : list) {
            items.add(convert2HoneypotItem(point));
        }
        return items;
    }

    public static FocusPoint convert2FocusPoint(HoneypotItem item) {
        // The Original.BI tag lets FineHoneypotIntelligentDAOImpl's source check accept the point
        // on read.
        FocusPoint point = FocusPoint.create(item.getId(), item.getComment(), Original.BI, item.getDescribe());
        point.setTitle(item.getTarget());
        point.setIp(item.getAddr());
        point.setTime(new Date(item.getTime()));
        point.setUsername(item.getUserName());
        point.setBody(item.getDescribe());
        return point;
    }
}
