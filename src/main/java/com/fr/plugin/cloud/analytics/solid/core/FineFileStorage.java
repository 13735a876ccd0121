package com.fr.plugin.cloud.analytics.solid.core;

import com.fr.json.JSONArray;
import com.fr.third.jodd.datetime.JDateTime;

/**
 * 基础信息文件存储
 *
 * @param <T> the type parameter
 */
public interface FineFileStorage<T> {
    /**
     * Save.
     *
     * @param data the data
     * @param time the time
     */
    void save(T data, JDateTime time);

    /**
     * Save.
     *
     * @param time the time
     */
    void save(JDateTime time);

    /**
     * Save by manual.
     *
     * @param yearAndMonth the year and month
     * @throws Exception the exception
     */
    void saveByManual(JDateTime yearAndMonth) throws Exception;

    /**
     * Save by manual.
     *
     * @param yearAndMonth the year and month
     * @throws Exception the exception
     */
    void saveByManual(String yearAndMonth) throws Exception;

    /**
     * Delete.
     */
    void delete();

    /**
     * 基础信息统计数据
     *
     * @param solidFilePath the solid file path
     * @return the solid content
     */
    JSONArray getSolidContent(String solidFilePath);

}
