/*
 * Servlet filter that passes every request down the chain wrapped in the standard
 * HttpServletRequestWrapper, so pages run by Quercus get a request class whose attributes they can
 * read. init and destroy hold no state.
 */
package com.fy.wetoband.tool.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * PHP页面（Quercus）只能通过标准的请求包装类读取request属性，
 * 容器自身的请求类无法被PHP页面访问
 */
public class PHPRequestFilter implements Filter {

	public void init(FilterConfig filterConfig) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		chain.doFilter(new HttpServletRequestWrapper((HttpServletRequest) request), response);
	}

	public void destroy() {
	}
}
