/*
 * Receives how long an admin spent on a management page and stores it as a ConsumePoint through
 * MetricRegistry. Page dwell time therefore lands in the same record store that the readers query.
 */
package com.fr.plugin.cloud.analytics.web.controller;

import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.intelli.record.ConsumePoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.plugin.transform.FunctionRecorder;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 管理页停留时长的rest接口
 */
@Controller
@VisitRefer(refer = "decision-management-maintenance")
@RequestMapping("/{version}/cloud/consume")
@FunctionRecorder
public class CloudConsumeResource {
    /**
     * Fixed id carried by every record this endpoint submits, whatever page is reported.
     */
    private static final String ID = "FR-P2005";

    /**
     * 离开页面时记录打开(start)到离开(end)的时长，text为页面
     */
    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    public Response postConsume(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version,
                                @RequestParam("start") long start, @RequestParam("end") long end,
                                @RequestParam("page") String page) throws Exception {
        // A request with no resolvable user is still recorded, with an empty user name.
        User user = UserService.getInstance().getUserByRequest(req);
        // start becomes the record's time and end its finish, so the stored span is end minus
        // start as the client sent them. Neither value is checked, so an end before start is
        // stored as it is.
        MetricRegistry.getMetric().submit(new ConsumePoint.Builder()
                .id(ID)
                .source(Original.EMBED)
                .time(start)
                .username(user == null ? "" : user.getUserName())
                .ip(WebServiceUtils.getIpInfoFromRequest(req))
                .finish(end)
                .text(page)
                .build());
        return Response.success();
    }
}
