/*
 * Models a nested configuration tree reached through getRegions: one RegionsBean holds an AreaBean
 * per region. Each AreaBean holds URL and id strings, a StoreBean per store and an Ali block,
 * which splits into InternetDetection (with Init and AutoUrl) and Log. Every class is a static
 * nested mutable holder whose getters return the stored reference, so any part of the tree may be
 * null until set, and edits through a returned object change the tree. Choosing which region's
 * AreaBean applies is left to callers; the class only supplies the region name constants and the
 * shared CURRENT_AREA field.
 */
package com.taltator.norravia.core.model;

import java.util.ArrayList;

public class AssetConfigEntity {
    /**
     * Each constant's value equals the name of one RegionsBean field; for example ASSET_AREA_JP is
     * "Jp" and matches getJp. No method here maps a constant to its getter, so a caller must
     * branch on the string itself.
     */
    public final static String ASSET_AREA_KR = "Kr";
    public final static String ASSET_AREA_JP = "Jp";
    public final static String ASSET_AREA_TW = "Tw";
    public final static String ASSET_AREA_EN = "En";
    public final static String ASSET_AREA_MN = "Mn";
    /**
     * Static and not final, so this one value is shared by every instance and every caller in the
     * process, and any code can reassign it. It starts at ASSET_AREA_EN, and nothing here checks
     * that a new value is one of the five constants or ties it to Regions.
     */
    public static String CURRENT_AREA = ASSET_AREA_EN;

    private RegionsBean Regions;

    /**
     * Returns the same RegionsBean instance on each call, or null until setRegions runs; replacing
     * it does not change CURRENT_AREA.
     */
    public RegionsBean getRegions() {
        return Regions;
    }

    public void setRegions(RegionsBean Regions) {
        this.Regions = Regions;
    }

    /**
     * One slot per region, and any slot may be null if that region was never set. A caller that
     * selects a region from CURRENT_AREA needs a null check on the result.
     */
    public static class RegionsBean {
        private AreaBean En;
        private AreaBean Kr;
        private AreaBean Jp;
        private AreaBean Tw;
        private AreaBean Mn;

        public AreaBean getEn() {
            return En;
        }

        public void setEn(AreaBean En) {
            this.En = En;
        }

        public AreaBean getKr() {
            return Kr;
        }

        public void setKr(AreaBean Kr) {
            this.Kr = Kr;
        }

        public AreaBean getJp() {
            return Jp;
        }

        public void setJp(AreaBean Jp) {
            this.Jp = Jp;
        }

        public AreaBean getTw() {
            return Tw;
        }

        public void setTw(AreaBean Tw) {
            this.Tw = Tw;
        }

        public AreaBean getMn() {
            return Mn;
        }

        public void setMn(AreaBean Mn) {
            this.Mn = Mn;
        }

        /**
         * Per-region settings. The field Ali shares its name with the nested class Ali, so inside
         * AreaBean the simple name Ali in expression position means the field.
         */
        public static class AreaBean {
            private String Area;
            private String Sdk_Url;
            private String Sdk_Url_Lb;
            private String Push_Sdk_Url;
            private String Sdk_Pid;
            /**
             * Four store slots of the same StoreBean type, each of which may be null
             * independently.
             */
            private StoreBean GooglePlay;
            private StoreBean Samsung;
            private StoreBean Amazon;
            private StoreBean OneStore;
            private Ali Ali;

            public String getArea() {
                return Area;
            }

            public void setArea(String Area) {
                this.Area = Area;
            }

            public String getSdk_Url() {
                return Sdk_Url;
            }

            public void setSdk_Url(String Sdk_Url) {
                this.Sdk_Url = Sdk_Url;
            }

            /**
             * This accessor pair uses the suffix LB while the field is Sdk_Url_Lb. Bean
             * introspection therefore reports a property named from the methods, and field-based
             * reflection reports the field name, so check both sides when renaming either.
             */
            public String getSdk_Url_LB() {
                return Sdk_Url_Lb;
            }

            /**
             * The parameter is named Sdk_Url but is written to Sdk_Url_Lb; the plain Sdk_Url field
             * is left unchanged.
             */
            public void setSdk_Url_LB(String Sdk_Url) {
                this.Sdk_Url_Lb = Sdk_Url;
            }

            public String getPush_Sdk_Url() {
                return Push_Sdk_Url;
            }

            public void setPush_Sdk_Url(String Push_Sdk_Url) {
                this.Push_Sdk_Url = Push_Sdk_Url;
            }

            public String getSdk_Pid() {
                return Sdk_Pid;
            }

            public void setSdk_Pid(String Sdk_Pid) {
                this.Sdk_Pid = Sdk_Pid;
            }

            public StoreBean getGooglePlay() {
                return GooglePlay;
            }

            public void setGooglePlay(StoreBean GooglePlay) {
                this.GooglePlay = GooglePlay;
            }

            public StoreBean getAmazon() {
                return Amazon;
            }

            public void setAmazon(StoreBean Amazon) {
                this.Amazon = Amazon;
            }

            public StoreBean getSamsung() {
                return Samsung;
            }

            public void setSamsung(StoreBean Samsung) {
                this.Samsung = Samsung;
            }

            public StoreBean getOneStore() {
                return OneStore;
            }

            public void setOneStore(StoreBean OneStore) {
                this.OneStore = OneStore;
            }

            public Ali getAli() {
                return Ali;
            }

            public void setAli(Ali Ali) {
                this.Ali = Ali;
            }

            /**
             * Per-store settings. Aihelp_Enable is a primitive int, so an unset value reads as 0
             * and cannot be told apart from an explicit 0, while the String fields read as null.
             */
            public static class StoreBean {
                private String FB_AppId;
                private String TW_Key;
                private String Aihelp_Api_Key;
                private String Aihelp_Domain;
                private String Aihelp_Appid;
                private String Help_Page_Url;
                private int Aihelp_Enable;

                public int getAihelp_Enable() {
                    return Aihelp_Enable;
                }

                public void setAihelp_Enable(int aihelp_Enable) {
                    Aihelp_Enable = aihelp_Enable;
                }

                public String getFB_AppId() {
                    return FB_AppId;
                }

                public void setFB_AppId(String FB_AppId) {
                    this.FB_AppId = FB_AppId;
                }

                public String getTW_Key() {
                    return TW_Key;
                }

                public void setTW_Key(String TW_Key) {
                    this.TW_Key = TW_Key;
                }

                public String getAihelp_Api_Key() {
                    return Aihelp_Api_Key;
                }

                public void setAihelp_Api_Key(String aihelp_Api_Key) {
                    Aihelp_Api_Key = aihelp_Api_Key;
                }

                public String getAihelp_Domain() {
                    return Aihelp_Domain;
                }

                public void setAihelp_Domain(String aihelp_Domain) {
                    Aihelp_Domain = aihelp_Domain;
                }

                public String getAihelp_Appid() {
                    return Aihelp_Appid;
                }

                public void setAihelp_Appid(String aihelp_Appid) {
                    Aihelp_Appid = aihelp_Appid;
                }

                public String getHelp_Page_Url() {
                    return Help_Page_Url;
                }

                public void setHelp_Page_Url(String help_Page_Url) {
                    Help_Page_Url = help_Page_Url;
                }
            }

            /**
             * Three int switches plus two nested blocks: an unset switch reads 0 and an unset
             * block is null. The field Log shares its name with the nested class Log, so inside
             * Ali the simple name Log means the field in expression position and this nested class
             * in type position, not any other type named Log.
             */
            public static class Ali {
                private int Auto_Detect_Enable;
                private int Manual_Detect_Enable;
                private int Log_Enable;
                private InternetDetection Internet_Detection;
                private Log Log;

                public int getAuto_Detect_Enable() {
                    return Auto_Detect_Enable;
                }

                public void setAuto_Detect_Enable(int auto_Detect_Enable) {
                    Auto_Detect_Enable = auto_Detect_Enable;
                }

                public int getManual_Detect_Enable() {
                    return Manual_Detect_Enable;
                }

                public void setManual_Detect_Enable(int manual_Detect_Enable) {
                    Manual_Detect_Enable = manual_Detect_Enable;
                }

                public int getLog_Enable() {
                    return Log_Enable;
                }

                public void setLog_Enable(int log_Enable) {
                    Log_Enable = log_Enable;
                }

                /**
                 * Returns the stored InternetDetection or null. The switches above are not
                 * consulted here, so Internet_Detection can be set while Auto_Detect_Enable is 0,
                 * and the reverse.
                 */
                public InternetDetection getInternet_Detection() {
                    return Internet_Detection;
                }

                public void setInternet_Detection(InternetDetection internet_Detection) {
                    Internet_Detection = internet_Detection;
                }

                public Log getLog() {
                    return Log;
                }

                public void setLog(Log log) {
                    Log = log;
                }

                /**
                 * Holds the Init settings, one URL string and an AutoUrl list set. Like Ali and
                 * Log, the Init field shares its name with its nested type.
                 */
                public static class InternetDetection {
                    private Init Init;
                    private String Internet_Url;
                    private AutoUrl Auto_Url;

                    public Init getInit() {
                        return Init;
                    }

                    public void setInit(Init init) {
                        Init = init;
                    }

                    public String getInternet_Url() {
                        return Internet_Url;
                    }

                    public void setInternet_Url(String internet_Url) {
                        Internet_Url = internet_Url;
                    }

                    public AutoUrl getAuto_Url() {
                        return Auto_Url;
                    }

                    public void setAuto_Url(AutoUrl auto_Url) {
                        Auto_Url = auto_Url;
                    }

                    /**
                     * Five plain string settings with no validation. Log below repeats
                     * Access_Key_Id, Access_Key_Secret, Endpoint and Project as separate fields,
                     * so the two blocks can hold different values and nothing copies one into the
                     * other.
                     */
                    public static class Init {
                        private String Access_Key_Id;
                        private String Access_Key_Secret;
                        private String Secret_Key;
                        private String Endpoint;
                        private String Project;

                        public String getSecret_Key() {
                            return Secret_Key;
                        }

                        public void setSecret_Key(String secret_Key) {
                            Secret_Key = secret_Key;
                        }

                        public String getEndpoint() {
                            return Endpoint;
                        }

                        public void setEndpoint(String endpoint) {
                            Endpoint = endpoint;
                        }

                        public String getProject() {
                            return Project;
                        }

                        public void setProject(String project) {
                            Project = project;
                        }

                        public String getAccess_Key_Id() {
                            return Access_Key_Id;
                        }

                        public void setAccess_Key_Id(String access_Key_Id) {
                            Access_Key_Id = access_Key_Id;
                        }

                        public String getAccess_Key_Secret() {
                            return Access_Key_Secret;
                        }

                        public void setAccess_Key_Secret(String access_Key_Secret) {
                            Access_Key_Secret = access_Key_Secret;
                        }
                    }

                    /**
                     * Five lists of strings, one per named check kind. Each getter returns the
                     * stored ArrayList itself, so a caller adding to it changes this
                     * configuration, and an unset list is null rather than empty.
                     */
                    public static class AutoUrl {
                        private ArrayList<String> HTTP;
                        private ArrayList<String> PING;
                        private ArrayList<String> TCPPING;
                        private ArrayList<String> MTR;
                        private ArrayList<String> DNS;

                        public ArrayList<String> getHTTP() {
                            return HTTP;
                        }

                        public void setHTTP(ArrayList<String> HTTP) {
                            this.HTTP = HTTP;
                        }

                        public ArrayList<String> getPING() {
                            return PING;
                        }

                        public void setPING(ArrayList<String> PING) {
                            this.PING = PING;
                        }

                        public ArrayList<String> getTCPPING() {
                            return TCPPING;
                        }

                        public void setTCPPING(ArrayList<String> TCPPING) {
                            this.TCPPING = TCPPING;
                        }

                        public ArrayList<String> getMTR() {
                            return MTR;
                        }

                        public void setMTR(ArrayList<String> MTR) {
                            this.MTR = MTR;
                        }

                        public ArrayList<String> getDNS() {
                            return DNS;
                        }

                        public void setDNS(ArrayList<String> DNS) {
                            this.DNS = DNS;
                        }
                    }
                }

                /**
                 * Holds the same four connection strings as Init plus Logstore; Secret_Key exists
                 * only in Init.
                 */
                public static class Log {
                    private String Access_Key_Id;
                    private String Access_Key_Secret;
                    private String Endpoint;
                    private String Project;
                    private String Logstore;

                    public String getLogstore() {
                        return Logstore;
                    }

                    public void setLogstore(String logstore) {
                        Logstore = logstore;
                    }

                    public String getEndpoint() {
                        return Endpoint;
                    }

                    public void setEndpoint(String endpoint) {
                        Endpoint = endpoint;
                    }

                    public String getProject() {
                        return Project;
                    }

                    public void setProject(String project) {
                        Project = project;
                    }

                    public String getAccess_Key_Id() {
                        return Access_Key_Id;
                    }

                    public void setAccess_Key_Id(String access_Key_Id) {
                        Access_Key_Id = access_Key_Id;
                    }

                    public String getAccess_Key_Secret() {
                        return Access_Key_Secret;
                    }

                    public void setAccess_Key_Secret(String access_Key_Secret) {
                        Access_Key_Secret = access_Key_Secret;
                    }
                }
            }
        }
    }
}
