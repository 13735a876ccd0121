/*
 * Builds a map of directory statistics: the homepage count, per-terminal counts of templates,
 * links and catalogs, and overall counts of those three entry types. Each statistic is an
 * anonymous AbstractAnalysisData that supplies a key, a value that may throw, and a default of -1.
 * initData hands each one, together with the shared directoryUsage map, to the inherited append.
 * getDirectoryUsage runs initData on its first call and returns a read-only view of that same map.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.fr.directory;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.plugin.cloud.analytics.collect.schedule.AbstractAnalysisData;
import com.fr.plugin.cloud.analytics.collect.schedule.AnalysisDataCollector;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DirectoryUsageCollector extends AnalysisDataCollector {

    /**
     * Each instance fills this map lazily and then keeps it, so repeated calls on one collector
     * return the first snapshot.
     */
    private Map<String, Object> directoryUsage = new HashMap<>();
    /**
     * Fallback for every statistic below. It is a long, so it is stored boxed as a Long, while the
     * live counts keep whatever type their query returns.
     */
    private static final long ERROR_NUM = -1;
    private static final String HOMEPAGE_NUM = "homepageNum";
    private static final String PC_TEMPLATE_NUM = "pcTemplateNum";
    private static final String PAD_TEMPLATE_NUM = "padTemplateNum";
    private static final String PHONE_TEMPLATE_NUM = "phoneTemplateNum";
    private static final String PAD_LINK_NUM = "padLinkNum";
    private static final String PC_LINK_NUM = "pcLinkNum";
    private static final String PHONE_LINK_NUM = "phoneLinkNum";
    private static final String PAD_CATALOG_NUM = "padCatalogNum";
    private static final String PC_CATALOG_NUM = "pcCatalogNum";
    private static final String PHONE_CATALOG_NUM = "phoneCatalogNum";

    /**
     * These three keys hold counts over all terminals. The keys above split the same entry types
     * by pc, pad and phone.
     */
    private static final String LINK_NUM = "linkNum";
    private static final String CATALOG_NUM = "catalogNum";
    private static final String TEMPLATE_NUM = "templateNum";


    public Map<String, Object> getDirectoryUsage() {
        // Emptiness is the only "already initialised" flag. If initData adds nothing, the next
        // call runs every query again.
        if (directoryUsage.isEmpty()) {
            initData();
        }
        // Callers cannot modify the result, but it is a view rather than a copy, so it reflects
        // this collector's map.
        return Collections.unmodifiableMap(directoryUsage);
    }

    // entry types: 102 template, 5 link, 3 catalog; terminals: 1 pc, 2 pad, 4 phone
    private void initData() {
        // Homepage count from EntryService, with no entry type or terminal filter.
        append(directoryUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return HOMEPAGE_NUM;
            }

            @Override
            public Object value() throws Exception {
                return EntryService.getInstance().getHomePageNums();
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(directoryUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return PC_TEMPLATE_NUM;
            }

            @Override
            public Object value() throws Exception {
                // Using the codes above, (102, 1) asks for template entries on the pc terminal.
                // The pad and phone variants change only the second argument, to 2 and 4.
                return EntryService.getInstance().getTerminalNums(102, 1);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(directoryUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return PAD_TEMPLATE_NUM;
            }

            @Override
            public Object value() throws Exception {
                return EntryService.getInstance().getTerminalNums(102, 2);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(directoryUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return PHONE_TEMPLATE_NUM;
            }

            @Override
            public Object value() throws Exception {
                return EntryService.getInstance().getTerminalNums(102, 4);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // Link counts are added in the order pad, pc, phone, while templates use pc, pad, phone.
        // The backing map is a HashMap, so insertion order does not show in the result.
        append(directoryUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return PAD_LINK_NUM;
            }

            @Override
            public Object value() throws Exception {
                return EntryService.getInstance().getTerminalNums(5, 2);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(directoryUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return PC_LINK_NUM;
            }

            @Override
            public Object value() throws Exception {
                return EntryService.getInstance().getTerminalNums(5, 1);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(directoryUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return PHONE_LINK_NUM;
            }

            @Override
            public Object value() throws Exception {
                return EntryService.getInstance().getTerminalNums(5, 4);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // Catalog entries use type 3, with the same terminal codes.
        append(directoryUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return PAD_CATALOG_NUM;
            }

            @Override
            public Object value() throws Exception {
                return EntryService.getInstance().getTerminalNums(3, 2);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(directoryUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return PC_CATALOG_NUM;
            }

            @Override
            public Object value() throws Exception {
                return EntryService.getInstance().getTerminalNums(3, 1);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(directoryUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return PHONE_CATALOG_NUM;
            }

            @Override
            public Object value() throws Exception {
                return EntryService.getInstance().getTerminalNums(3, 4);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        // The totals come from getNumsByType through the authority controller, not from
        // EntryService. They are separate queries rather than the sum of the three terminal counts
        // above.
        append(directoryUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return LINK_NUM;
            }

            @Override
            public Object value() throws Exception {
                return getNumsByType(5);
            }

            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(directoryUsage, new AbstractAnalysisData() {

            @Override
            public String key() {
                return CATALOG_NUM;
            }

            @Override
            public Object value() throws Exception {
                return getNumsByType(3);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(directoryUsage, new AbstractAnalysisData() {

            @Override
            public String key() {
                return TEMPLATE_NUM;
            }

            @Override
            public Object value() throws Exception {
                return getNumsByType(102);
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });
    }

    /**
     * Counts entries whose expandType equals the given code. For example, getNumsByType(5) counts
     * every link entry whatever its terminal. Any exception from the query or controller is thrown
     * on to the value() that called it.
     */
    private long getNumsByType(int type) throws Exception {
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("expandType", type));
        return AuthorityContext.getInstance().getAuthorityController().getEntryCount(queryCondition);
    }
}
