package com.dorretor.compteurgeiger;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int aiguille_off=0x7f020000;
        public static final int aiguille_on=0x7f020001;
        public static final int bouton_off=0x7f020002;
        public static final int bouton_on=0x7f020003;
        public static final int compteur_off=0x7f020004;
        public static final int compteur_on=0x7f020005;
        public static final int ecran_off=0x7f020006;
        public static final int ecran_on=0x7f020007;
        public static final int fond=0x7f020008;
        public static final int ic_launcher=0x7f020009;
        public static final int icone_warning=0x7f02000a;
        public static final int model=0x7f02000b;
        public static final int radiation=0x7f02000c;
        public static final int radiation_jaune=0x7f02000d;
        public static final int s_aiguille_off=0x7f02000e;
        public static final int s_aiguille_on=0x7f02000f;
    }
    public static final class id {
        public static final int img_aiguille=0x7f080002;
        public static final int img_button2=0x7f080001;
        public static final int img_compteur=0x7f080000;
        public static final int img_ecran2=0x7f080003;
        public static final int img_radiation=0x7f080005;
        public static final int img_radiation_jaune=0x7f080006;
        public static final int menu_settings=0x7f080007;
        public static final int txt_number=0x7f080004;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int small_activity_main=0x7f030001;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class raw {
        public static final int fort=0x7f040000;
        public static final int geiger=0x7f040001;
        public static final int lent=0x7f040002;
        public static final int moyen=0x7f040003;
        public static final int moyen2=0x7f040004;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int font=0x7f050003;
        public static final int hello_world=0x7f050001;
        public static final int menu_settings=0x7f050002;
    }
    public static final class style {
        /**

            Base application theme, dependent on API level. This theme is replaced
            by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
         
        
            Theme customizations available in newer API levels can go in
            res/values-vXX/styles.xml, while customizations related to
            backward-compatibility can go here.
        
         
        
            All customizations that are NOT specific to a particular API-level can
            go here.
        
         
        
            Base application theme, dependent on API level. This theme is replaced
            by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
         
        
            Application theme.
         
        
            All customizations that are NOT specific to a particular API-level can
            go here.
        
         
             Application theme. 
        */
        public static final int AppBaseTheme=0x7f060000;
        /** 
             Application theme. 
         

            All customizations that are NOT specific to a particular API-level can
            go here.
        
        */
        public static final int AppTheme=0x7f060001;
        /** 
         Application theme.
    
        All customizations that are NOT specific to a particular API-level can
        go here.
    
        Base application theme, dependent on API level. This theme is replaced
        by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
    
        
         This theme makes everything dark text
    
        */
        public static final int Textbase_noir=0x7f060002;
    }
}
