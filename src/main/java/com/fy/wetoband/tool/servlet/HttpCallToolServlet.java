/*
 * Handles a tool call made over HTTP. It checks the tool id, then redirects the browser to the
 * runTool address under the configured WTB base URL, carrying the tool, version, param and account
 * values along. GET and POST go through the same path. A request without a positive tool id, or
 * arriving when no base URL is configured, is forwarded to the run-tool error page instead.
 */
package com.fy.wetoband.tool.servlet;

import com.fy.wetoband.tool.utils.DevConstants;
import com.fy.wetoband.utils.ParamUtils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 该类主要是用于跳入工具运行
 *
 * <p/>
 * <p/>
 */
public class HttpCallToolServlet extends HttpServlet {

    private static final long serialVersionUID = -3520311472119752671L;

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        System.out.println("http调用工具！");

        // With the default of 0, a toolID of 0 or less is rejected below. A toolVersionID of 0 is
        // passed on unchecked.
        long toolId = ParamUtils.getLong(request, "toolID", 0);
        long toolVersionID = ParamUtils.getLong(request, "toolVersionID", 0);
        String param = ParamUtils.getString(request, "param", "");
        String userAccount = ParamUtils.getString(request, "userAccount");

        if(toolId <= 0){
            request.getRequestDispatcher("/error/runTool_error.jsp").forward(request, response);
            return;
        }

        // InitSystem fills WTB_URL from config/config.properties. "runTool" is appended to it
        // directly, so the base must end with "/" for the result to be a path under it.
        String url = DevConstants.WTB_URL;
        if(url != null && !url.equals("")){
            response.setContentType("text/javascript");
            StringBuffer wtb_url = new StringBuffer();
            wtb_url.append(DevConstants.WTB_URL);
            wtb_url.append("runTool?bvId=");
            wtb_url.append(151L);
            wtb_url.append("&toolID=");
            wtb_url.append(toolId);
            wtb_url.append("&toolVersionID=");
            wtb_url.append(toolVersionID);
            wtb_url.append("&param=");
            // Only param and userAccount are encoded. The numeric ids need no escaping.
            wtb_url.append(ParamUtils.encode(param));
            wtb_url.append("&userAccount=");
            wtb_url.append(ParamUtils.encode(userAccount));

            response.sendRedirect(wtb_url.toString());

        }else{
            request.getRequestDispatcher("/error/runTool_error.jsp").forward(request, response);
        }
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }

}
