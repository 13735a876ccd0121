/*
 * Exposes the REST endpoints under /{version}/cloud/analytics for configuration, data
 * verification, download, upload, plugin updates and the notification email. Most handlers
 * delegate to the CloudAnalyticsService singleton and wrap its result in Response.ok or return its
 * Response unchanged. The range endpoints all turn four year and month query parameters into a
 * start and an end CloudAnalyticsTimeBean before calling the service. The download and agreement
 * handlers instead copy binary content straight into the servlet output stream, and the config and
 * email-dialog handlers first resolve the calling user's id from the request.
 */
package com.fr.plugin.cloud.analytics.web.controller;

import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.webservice.CloudAnalyticsService;
import com.fr.plugin.cloud.analytics.webservice.bean.CloudAnalyticsConfigBean;
import com.fr.plugin.cloud.analytics.webservice.bean.CloudAnalyticsTimeBean;
import com.fr.plugin.cloud.analytics.webservice.bean.CloudAnalyticsTreasureBean;
import com.fr.plugin.transform.FunctionRecorder;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Description:
 *      炫数图标/角统的rest接口
 * 
 */
@Controller
@VisitRefer(refer = "decision-management-maintenance")
@RequestMapping("/{version}/cloud/analytics")
@FunctionRecorder
public class CloudAnalyticsResource {

    /**
     * 获取炫数图标的配置信息
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Response getConfig(HttpServletRequest req, HttpServletResponse res,
                              @PathVariable("version") String version) throws Exception {
        // The caller's user id is resolved from the request and passed along, so the lookup is
        // made for that user.
        String userId = UserService.getInstance().getUserByRequest(req).getId();
        // Whatever getInfo returns becomes the body of an ok response.
        return Response.ok(CloudAnalyticsService.getInstance().getInfo(userId));
    }

    /**
     * 更新炫数图标配置信息
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.PUT)
    @ResponseBody
    public Response putConfig(HttpServletRequest req, HttpServletResponse res,
                              @PathVariable("version") String version,
                              @RequestBody CloudAnalyticsConfigBean bean) throws Exception {
        // The bean is passed whole; success is answered once setConfig returns without throwing.
        CloudAnalyticsService.getInstance().setConfig(bean);
        return Response.success();
    }

    /**
     * 发送角统信息
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/manual", method = RequestMethod.GET)
    @ResponseBody
    public Response getManual(HttpServletRequest req, HttpServletResponse res,
                              @PathVariable("version") String version) throws Exception {
        // Success is returned as soon as manual() returns without an exception.
        CloudAnalysisManager.manual();
        return Response.success();
    }

    /**
     * 校验时间范围内的炫数图标数据
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/verify", method = RequestMethod.GET)
    @ResponseBody
    public Response getVerify(HttpServletRequest req, HttpServletResponse res,
                              @PathVariable("version") String version,
                              @RequestParam("startYear") int startYear, @RequestParam("startMonth") int startMonth,
                              @RequestParam("endYear") int endYear, @RequestParam("endMonth") int endMonth) throws Exception {
        // Each year and month pair becomes one bean, for example startYear=2019 and startMonth=7
        // give the start bean; this method does not compare start with end.
        CloudAnalyticsTimeBean start = new CloudAnalyticsTimeBean(startYear,startMonth);
        CloudAnalyticsTimeBean end = new CloudAnalyticsTimeBean(endYear,endMonth);
        return Response.ok(CloudAnalyticsService.getInstance().verify(start, end));

    }

    /**
     * 下载ZIP包
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/download", method = RequestMethod.GET)
    @ResponseBody
    public Response getDownload(HttpServletRequest req, HttpServletResponse res,
                              @PathVariable("version") String version,
                              @RequestParam("startYear") int startYear, @RequestParam("startMonth") int startMonth,
                              @RequestParam("endYear") int endYear, @RequestParam("endMonth") int endMonth) throws Exception {
        // The range is built the same way as in verify, then the service resolves it to a bean
        // holding the zip path and name.
        CloudAnalyticsTimeBean start = new CloudAnalyticsTimeBean(startYear,startMonth);
        CloudAnalyticsTimeBean end = new CloudAnalyticsTimeBean(endYear,endMonth);
        CloudAnalyticsTreasureBean bean = CloudAnalyticsService.getInstance().getTreasureBean(start, end);
        // With an empty zip path nothing is written to the body and the handler falls through to
        // the plain success response.
        if (StringUtils.isNotEmpty(bean.getZipPath())) {
            // Content is copied in 1 MiB chunks, so memory use stays fixed regardless of the
            // archive size.
            byte[] buffer = new byte[1024 * 1024];
            InputStream fis = null;
            ServletOutputStream toClient = null;
            try {
                //ZIP文件
                res.setCharacterEncoding("UTF-8");
                // Type and headers are set before getOutputStream and the first write, since
                // headers set after the response is committed no longer reach the client.
                res.setContentType("application/zip");
                res.setHeader("extension", "zip");
                res.setHeader("Content-disposition", "attachment; filename=" + bean.getZipName());
                // The zip is opened by path through ResourceIOUtils, and the loop below copies
                // until read returns -1 at end of stream.
                fis = ResourceIOUtils.read(bean.getZipPath());
                toClient = res.getOutputStream();
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    toClient.write(buffer, 0, len);
                }
                // Flushing pushes any buffered bytes out before the streams are closed in finally.
                toClient.flush();
            } catch (IOException ex) {
                // Read and write failures are logged and thrown on, so an interrupted copy is
                // not answered as a success.
                FineLoggerFactory.getLogger().error(ex.getMessage());
                throw ex;
            } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output be closed; close failures are only logged.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage());
                }
                try {
                    if (toClient != null) {
                        toClient.close();
                    }
                } catch (IOException e ) {
                    FineLoggerFactory.getLogger().error(e.getMessage());
                }
            }
        }
        // Reached both after a completed copy and when there was no zip path to send.
        return Response.success();
    }

    /**
     * 上传前检查
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/upload/check", method = RequestMethod.GET)
    @ResponseBody
    public Response getUploadCheck(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version,
                                  @RequestParam("startYear") int startYear, @RequestParam("startMonth") int startMonth,
                                  @RequestParam("endYear") int endYear, @RequestParam("endMonth") int endMonth) throws Exception {
        // Same year and month conversion as the other range endpoints; the uploadCheck result is
        // returned as the body.
        CloudAnalyticsTimeBean start = new CloudAnalyticsTimeBean(startYear,startMonth);
        CloudAnalyticsTimeBean end = new CloudAnalyticsTimeBean(endYear,endMonth);
        return Response.ok(CloudAnalyticsService.getInstance().uploadCheck(start, end));
    }

    /**
     * 上传
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/upload", method = RequestMethod.GET)
    @ResponseBody
    public Response getUpload(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestParam("startYear") int startYear, @RequestParam("startMonth") int startMonth,
                                   @RequestParam("endYear") int endYear, @RequestParam("endMonth") int endMonth,
                                    @RequestParam("cover") boolean cover) throws Exception {
        // The cover flag is passed through unchanged with the range to the service's upload.
        CloudAnalyticsTimeBean start = new CloudAnalyticsTimeBean(startYear,startMonth);
        CloudAnalyticsTimeBean end = new CloudAnalyticsTimeBean(endYear,endMonth);
        return Response.ok(CloudAnalyticsService.getInstance().upload(start,end,cover));
    }

    /**
     * 获取保密协议pdf
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/agreement", method = RequestMethod.GET)
    @ResponseBody
    public Response getAgreement(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version) throws Exception {
        // The agreement PDF is read from the plugin's classpath and copied in 1 MiB chunks with
        // the same pattern as download, but no Content-disposition header is set here.
        byte[] buffer = new byte[1024 * 1024];
        InputStream is = null;
        ServletOutputStream out = null;
        try {
            res.setCharacterEncoding("UTF-8");
            res.setContentType("application/pdf");
            is = this.getClass().getClassLoader().getResourceAsStream("com/fr/plugin/cloud/analytics/pdf/Confidential_Agreement.pdf");
            // The output stream is obtained after the content type is set, so the type is part of
            // the response headers.
            out = res.getOutputStream();
            int len;
            // Copies until read returns -1, writing only the len bytes filled on each pass.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (IOException ex) {
            FineLoggerFactory.getLogger().error(ex.getMessage());
            // The failure is logged and rethrown so an interrupted copy is not answered as a
            // success.
            throw ex;
        } finally {
            // Input and output are closed separately so one failing close does not skip the other.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e ) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
        }
        return Response.success();
    }

    /**
     * 停用插件
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/plugin/disabled", method = RequestMethod.GET)
    @ResponseBody
    public Response getPluginDisabled(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version) throws Exception {
        // The service builds the whole Response and receives the raw request and response, so
        // status and body come from it.
        return CloudAnalyticsService.getInstance().pluginDisabled(req, res);
    }

    /**
     * 在线更新插件
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/store/installation", method = RequestMethod.PUT)
    @ResponseBody
    public Response putPluginUpdateFromStore(HttpServletRequest req, HttpServletResponse res,
                                             @PathVariable("version") String version) throws Exception {
        // Store updates are delegated entirely to the service, which gets the raw request and
        // response.
        return CloudAnalyticsService.getInstance().pluginUpdateFromStore(req, res);
    }

    /**
     * 离线更新插件
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/disk/installation", method = RequestMethod.PUT)
    @ResponseBody
    public Response putPluginUpdateFromDisk(HttpServletRequest req, HttpServletResponse res,
                                            @PathVariable("version") String version,
                                            @RequestParam("id") String id) throws Exception {
        // The id query parameter is handed unchanged to the service for the offline update.
        return CloudAnalyticsService.getInstance().pluginUpdateFromDisk(req, res, id);
    }

    /**
     * 获取通知邮箱
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/config/email", method = RequestMethod.GET)
    @ResponseBody
    public Response getConfigEmail(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version) throws Exception {
        // The stored email is returned as the body of an ok response.
        return Response.ok(CloudAnalyticsService.getInstance().getEmail());
    }

    /**
     * 更新通知邮箱
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/config/email", method = RequestMethod.PUT)
    @ResponseBody
    public Response putConfigEmail(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestParam("email") String email) throws Exception {
        // The service's own Response is returned, so it decides how the submitted email is
        // answered.
        return CloudAnalyticsService.getInstance().setEmail(email);
    }

    /**
     * 关闭邮箱填写弹窗
     * @param req
     * @param res
     * @param version
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/config/email/dialog/disabled", method = RequestMethod.POST)
    @ResponseBody
    public Response putConfigEmailDialogDisabled(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version) throws Exception {
        // The caller's user id is resolved from the request, so the dialog is turned off only for
        // that user.
        String userId = UserService.getInstance().getUserByRequest(req).getId();
        return CloudAnalyticsService.getInstance().disabledEmailDialog(userId);
    }

}
