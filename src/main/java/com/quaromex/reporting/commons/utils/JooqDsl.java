/*
 * Builds one shared jOOQ context over a MySQL data source. The URL, user and password come from
 * application.properties keys prefixed with the current profile.
 */
package com.quaromex.reporting.commons.utils;

import com.mysql.cj.jdbc.MysqlDataSource;

import java.util.Properties;

import org.jooq.DSLContext;
import org.jooq.SQLDialect;

/**
 * 报表库的 jOOQ 上下文, 使用当前 profile 的 JDBC 配置; 每条语句取一个新连接
 */
public class JooqDsl {

    public static final DSLContext DSL;

    static {
        Properties prop = PropertiesUtils.readFile("application.properties");
        // The profile is read once, at class initialization, so it must be set before JooqDsl is
        // first touched.
        String profile = EnumSingleton.INSTANCE.getProfile();
        MysqlDataSource dataSource = new MysqlDataSource();
        dataSource.setURL(prop.getProperty(profile + ".jdbc.url"));
        dataSource.setUser(prop.getProperty(profile + ".jdbc.user"));
        dataSource.setPassword(prop.getProperty(profile + ".jdbc.password"));
        DSL = org.jooq.impl.DSL.using(dataSource, SQLDialect.MYSQL);
    }
}
