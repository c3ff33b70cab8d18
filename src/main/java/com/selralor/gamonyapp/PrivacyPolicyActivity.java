/*
 * Shows one of three fixed texts (a privacy policy, terms of use or a short list of account rules)
 * on a single screen, chosen by the string extra "type" on the launching Intent. The three texts
 * live in String fields: the privacy text is static, and the terms and rules texts are instance
 * fields. onCreate inflates the layout, reads the extra, finds a title view and a body view, and
 * fills both from the field that matches the extra. finish is overridden so that closing the
 * screen through it plays a slide transition instead of the default one. Nothing is written
 * anywhere; the screen only reads the extra and the three texts.
 */
package com.selralor.gamonyapp;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Any caller starting this activity must put a "type" extra whose value is "privacy", "terms" or
 * "rules" (compared without regard to case), because onCreate picks the text from that value and
 * reads no other input. The activity keeps no state of its own beyond the two view references and
 * the three text fields, so a recreated instance rebuilds the same screen from the same Intent.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    /**
     * Header view, found by the id textView4 in onCreate. It is null from construction until that
     * lookup runs, so nothing may call methods on it before setContentView and findViewById have
     * run. Its access is package-private rather than private, so other classes in this package can
     * reach it.
     */
    TextView title;
    /**
     * View that receives the whole document text, found by the id body in onCreate and null until
     * then. The texts run to many screens, and this class sets only the text, so any scrolling or
     * sizing has to come from the layout that declares this view.
     */
    TextView body;
    /**
     * Static, so one copy is built when the class is first initialised and every instance of this
     * activity shares it, unlike terms and rules, which each new instance builds again. Paragraph
     * spacing comes entirely from the embedded newlines, because a TextView shows them as line
     * breaks. For example, "...intended for use as is.\n" followed by three separate "\n" pieces
     * gives four breaks in a row, which is three blank lines before the next paragraph. Section
     * headings such as "Log Data\n" are followed by two extra "\n" pieces, so they get two blank
     * lines. The final literal has no trailing newline, so the text ends right after its last
     * sentence.
     */
    static String privacy = "Northwind built the Gamony app as an Ad Supported app. This SERVICE is provided by Northwind at no cost and is intended for use as is.\n" +
            "\n" +
            "\n" +
            "\n" +
            "This page informs you of our policies regarding the collection, use and disclosure of Personal Information when you use our Service.\n" +
            "\n" +
            "\n" +
            "\n" +
            "We will not use, collect or share your information with anyone except as described in this Privacy Policy. By using the Service, you agree to the collection and use of information in accordance with this policy. Unless otherwise defined in this Privacy Policy, terms used in this Privacy Policy have the same meanings as in our Terms and Conditions.\n" +
            "\n" +
            "\n" +
            "\n" +
            "Information Collection, Use And Access\n" +
            "\n" +
            "\n" +
            "During app use, you may be asked to provide certain personally identifiable information that can be used to contact or identify you. Personally identifiable information collected by Gamony may include, but is not limited to, email address, paypal address and your in-game ID/Name . We automatically collect non-personally identifiable information such as IP addresses and website usage information from you when you visit our Website. We also collect information about your device, including but not limited to android_id, make and model of your phone, your mobile operating system and the country code associated with your device, user location information.\n" +
            "\n" +
            "\n" +
            "\n" +
            "We collect this information for the purpose of identifying and communicating with you, including delivery of value earned in the app (in-game currency payouts,paypal payouts collected only when redeeming reward)., as well as responding to your requests/inquiries and improving our app services. Any collection or use of your personal information for this purpose will be with your express consent.\n" +
            "\n" +
            "\n" +
            "\n" +
            "Your email address may also be shared with Facebook, Twitter, and Google for the purposes of ad targeting through their respective platforms.\n" +
            "\n" +
            "\n" +
            "\n" +
            "Facebook Privacy Policy: https://www.facebook.com/policy.php\n" +
            "\n" +
            "\n" +
            "\n" +
            "Twitter Privacy Policy: https://twitter.com/en/privacy\n" +
            "\n" +
            "\n" +
            "\n" +
            "Google Privacy Policy: https://policies.google.com/privacy\n" +
            "\n" +
            "\n" +
            "\n" +
            "We value your privacy. This information will not be sold, shared, or used in any way outside of the standard operation of the application.\n" +
            "\n" +
            "\n" +
            "\n" +
            "We respect your privacy rights and provide you with reasonable access to the Personal Data that you may have provided through your use of the Services. If you wish to access or amend any other Personal Data we hold about you, or to request that we delete or transfer any information about you that we have obtained from an Integrated Service, you may contact us using the contact us button from the app and we will help you to achieve complete your purpose.\n" +
            "\n" +
            "\n" +
            "Service and Content Providers\n" +
            "\n" +
            "\n" +
            "Additionally, Gamony does work with certain third party companies or services to facilitate our Service to users of the Gamony app and/or assist us in analyzing how our Service is used. These partnerships are in specific areas:\n" +
            "\n" +
            "\n" +
            "\n" +
            "Ad Delivery: Videos served for purposes of entertainment and/or value accrual in the Gamony app may be supplied by unaffiliated, third party networks or companies. In these cases, our Services may be linked to properties operated to deliver ads or other engagements.\n" +
            "\n" +
            "For a full list of data received by Ads providers through this app, please read third party respondent terms carefully.\n" +
            "\n" +
            "\n" +
            "\n" +
            "AppLovin: https://www.applovin.com/privacy/\n" +
            "\n" +
            "\n" +
            "\n" +
            "Facebook Audience Network : https://developers.facebook.com/docs/audience-network/optimization/best-practices/an-policy/\n" +
            "\n" +
            "\n" +
            "\n" +
            "Unity : https://unity3d.com/legal/privacy-policy\n" +
            "\n" +
            "\n" +
            "\n" +
            "Mopub : https://www.mopub.com/en/legal/privacy\n" +

            "\n" +
            "\n" +
            "\n" +
            "Push notifications: In order to provide reminder notifications, Gamony uses 3rd party push notification services that works as reminder for certain events inside the app.\n" +
            "\n" +
            "For a full list of data received by push notifications providers through this app, please read third party respondent terms carefully.\n" +
            "\n" +
            "\n" +
            "\n" +
            "Onesignal: https://onesignal.com/privacy_policy\n" +
            "\n" +
            "\n" +
            "\n" +
            "Firebase: https://firebase.google.com/support/privacy\n" +

            "\n" +
            "\n" +
            "\n" +
            "Survey & Offerwall Serving Technology: In order to provide survey & offerwall earnings opportunities, Gamony uses 3rd party survey & offerwall providers, currently Seldara, Ayet Offers, Pollfish, Ixtarel, CPX Research, Bitlabs, Inbrain. These services provide an online survey/offerwall platforms through which surveys/offerwalls from various research partners are conducted and made available to publisher partners like Gamony. In order to serve our users with these 3rd party survey/offerwall opportunities, specific set of device data (including Advertising ID which may be processed by providers only in strict compliance with App store policies) and response meta-data (including information about the apps which the user may have installed) will be automatically sent to survey/offerwall servers, allowing them to discern whether or not you are eligible for a survey/offerwall.\n" +
            "\n" +
            "\n" +
            "\n" +
            "For a full list of data received by survey/offerwall providers through this app, please read third party respondent terms carefully.\n" +
            "\n" +
            "\n" +
            "\n" +
            "Ayet Offers: https://www.ayetstudios.com/privacy-policy\n" +
            "\n" +
            "\n" +
            "\n" +
            "Pollfish: https://www.pollfish.com/terms/publisher\n" +
            "\n" +
            "\n" +
            "\n" +
            "Seldara: https://seldara.com/privacy-policy/\n" +
            "\n" +
            "\n" +
            "\n" +
            "OfferToro: https://www.offertoro.com/privacy-policy\n" +
            "\n" +
            "\n" +
            "\n" +
            "Ixtarel: https://affiliates.ixtarel.com/legal/privacy_policy\n" +
            "\n" +
            "\n" +
            "\n" +
            "CPX Research: https://www.cpx-research.com/main/en/privacy-user/\n" +
            "\n" +
            "\n" +
            "\n" +
            "Bitlabs: https://bitlabs.ai/privacy-policy\n" +
            "\n" +
            "\n" +
            "\n" +
            "Inbrain: https://www.inbrain.ai/terms-and-policies/policies\n" +
            "\n" +
            "\n" +
            "\n" +
            "Survey Serving technology\n" +
            "\n" +
            "\n" +
            "This app uses Pollfish SDK. Pollfish is an on-line survey platform, through which, anyone may conduct surveys. Pollfish collaborates with Developers of applications for smartphones in order to have access to users of such applications and address survey questionnaires to them. When a user connects to this app, a specific set of user’s device data (including Advertising ID which will may be processed by Pollfish only in strict compliance with google play policies- and/or other device data) and response meta-data is automatically sent to Pollfish servers, in order for Pollfish to discern whether the user is eligible for a survey. For a full list of data received by Pollfish through this app, please read carefully Pollfish respondent terms located at https://www.pollfish.com/terms/respondent. These data will be associated with your answers to the questionnaires whenever Pollfish sents such questionnaires to eligible users. By downloading the application you accept this privacy policy document and you hereby give your consent for the processing by Pollfish of the aforementioned data. Furthermore, you are informed that you may disable Pollfish operation at any time by using the Pollfish “opt out section” available on Pollfish website . We once more invite you to check the respondent’s terms of use, if you wish to have more detailed view of the way Pollfish works.\n" +
            "\n" +
            "\n" +
            "\n" +
            "APPLE, GOOGLE AND AMAZON ARE NOT A SPONSOR NOR ARE INVOLVED IN ANY WAY IN THIS CONTEST/DRAW. NO APPLE PRODUCTS ARE BEING USED AS PRIZES.\n" +
            "\n" +
            "\n" +
            "\n" +
            "Log Data\n" +
            "\n" +
            "\n" +
            "When you access the Service by or through a mobile device, we may collect certain information automatically, including the type of mobile device you use, your mobile device unique ID, the IP address of your mobile device, your mobile operating system and other device statistics (\"Log Data\").\n" +
            "\n" +
            "\n" +
            "\n" +
            "Data Retention\n" +
            "\n" +
            "\n" +
            "Gamony user account information and experience response data are stored on Gamony servers and accessible without expiration for active accounts. Active accounts are defined as accounts that have had activity over 3 months . For any account not in use for a continuous 3 months , Gamony will delete user account and all related personal information, but retains anonymized user response data for purposes of analysis.\n" +
            "\n" +
            "\n" +
            "\n" +
            "We may share data with or allow third parties to collect data from our application(s) in order for the contracted service to be completed. In the event that data is captured or shared between Gamony and an outside organization, we withhold any personally identifiable information unless this information is required in order to perform the services rendered.\n" +
            "\n" +
            "\n" +
            "\n" +
            "Third parties may collect data associated with the user's advertiser ID, device opt-out status, and user reported answers to their survey questions in order to increase the relevance of ads or content provided by third party to each user. Information collected will not be retained in production systems for more than thirty months from the date you last interacted with one of the third party ads, unless a longer retention period is required by law. We may retain backup information on our servers for up to three years for fraud detection, to enforce our legal rights, or to comply with applicable law or our internal security policies.\n" +
            "\n" +
            "\n" +
            "\n" +
            "Security\n" +
            "\n" +
            "\n" +
            "The security of your Personal Information is important to us, and we strive to implement and maintain reasonable, commercially acceptable security procedures and practices appropriate to the nature of the information we store, in order to protect it from unauthorized access, destruction, use, modification, or disclosure.\n" +
            "\n" +
            "\n" +
            "\n" +
            "However, please be aware that no method of transmission over the Internet, or method of electronic storage is 100% secure and we are unable to guarantee the absolute security of the Personal Information we have collected from you.\n" +
            "\n" +
            "\n" +
            "Cookies\n" +
            "\n" +
            "\n" +
            "Cookies are files with a small amount of data that are commonly used as anonymous unique identifiers. These are sent to your browser from the websites that you visit and are stored on your device's internal memory.\n" +
            "\n" +
            "\n" +
            "\n" +
            "This Service does not use these “cookies” explicitly. However, the app may use third party code and libraries that use “cookies” to collect information and improve their services. You have the option to either accept or refuse these cookies and know when a cookie is being sent to your device. If you choose to refuse our cookies, you may not be able to use some portions of this Service.\n" +
            "\n" +
            "\n" +
            "Links to other content\n" +
            "\n" +
            "\n" +
            "This Service may contain links to other sites. If you click on a third-party link, you will be directed to that site.These other sites are not subject to this Privacy Policy, and Gamony has no control over how such websites may use the personally identifiable information collected on those sites. We recommend that you review the privacy policy at each such website to determine how that site protects your privacy.\n" +
            "\n" +
            "\n" +
            "\n" +
            "International Transfer\n" +
            "\n" +
            "\n" +
            "Your information, including Personal Information, may be transferred to — and maintained on — computers located outside of your state, province, country or other governmental jurisdiction where the data protection laws may differ than those from your jurisdiction.\n" +
            "\n" +
            "\n" +
            "\n" +
            "Your consent to this Privacy Policy followed by your submission of such information represents your agreement to that transfer.\n" +
            "\n" +
            "\n" +
            "Children's Privacy\n" +
            "\n" +
            "\n" +
            "Only persons age 13 or older have permission to access our Service. Our Service does not address anyone under the age of 13 (\"Children\") and an app age gate has been added to ensure only persons 13 or older can use our Service.\n" +
            "\n" +
            "\n" +
            "\n" +
            "We do not knowingly collect personally identifiable information from children under 13. If you are a parent or guardian and you learn that your Children have provided us with Personal Information, please contact us. If we become aware that we have collected Personal Information from children under age 13 without verification of parental consent, we take steps to remove that information from our servers.\n" +
            "\n" +
            "\n" +
            "Changes To This Privacy Policy\n" +
            "\n" +
            "\n" +
            "This Privacy Policy is effective as of August 06, 2021 and will remain in effect except with respect to any changes in its provisions in the future, which will be in effect immediately after being posted on this page.\n" +
            "\n" +
            "\n" +
            "\n" +
            "We reserve the right to update or change our Privacy Policy at any time and you should check this Privacy Policy periodically. Your continued use of the Service after we post any modifications to the Privacy Policy on this page will constitute your acknowledgment of the modifications and your consent to abide and be bound by the modified Privacy Policy.\n" +
            "\n" +
            "\n" +
            "\n" +
            "If we make any material changes to this Privacy Policy, we will notify you either through the email address you have provided us, or by placing a prominent notice on our app.\n" +
            "\n" +
            "\n" +
            "Contact Us\n" +
            "\n" +
            "\n" +
            "If you have any questions about this Privacy Policy, please contact us at business@northwind.example";

     /**
      * Instance field, so it is assigned during construction of each activity object, before
      * onCreate runs, and it is always ready when the "terms" branch reads it. The spacing here is
      * tighter than in the privacy text: most paragraphs end in "\n" and are followed by one lone
      * "\n", which gives a single blank line. List items such as "1)" or "(a)" and the dash-led
      * points are plain text, so the TextView shows them as ordinary lines without list
      * formatting. The escaped \" sequences insert literal quote marks around words such as
      * "frame" and "throwaway".
      */
     String terms = "This Terms of Use Agreement sets forth the standards of use of Northwind Online Services. By using Gamony App you agree to these terms and conditions If you do not agree to the terms and conditions of this agreement you should immediately cease all usage of this Application.\n" +
             "\n" +
             "We reserve the right, at any time to : Modify, Alter, or Update the Terms and Conditions of this agreement without prior notice. Modifications shall become effective immediately upon being posted here and at northwind.example WebSite.\n" +
             "\n" +
             "Your continued use of the Service after amendments are posted constitutes an Acknowledgement and Acceptance of the Agreement and its modifications. Except as provided in this paragraph, this Agreement may not be amended.\n" +
             "\n" +
             "Basic Information:\n" +
             "Gamony is providing Users with the Service via the Site and Mobile Application.\n" +
             "\n" +
             "Users must provide:\n" +
             "-All equipment necessary for their own Internet connection including mobile phone and modem and provide for Users's access to the Internet, and pay any fees relate with such connection.\n" +
             "\n" +
             "By using the Site and Mobile Application, you agree to only use the Service that are publicly accessible or to which you are properly installed or subscribed.\n" +
             "\n" +
             "Additional Services may be made available from time to time, with respect to which additional terms and conditions may be imposed by northwind.example via a separate click through a signed agreement.\n" +
             "\n" +
             "Your right to use the Site, Service, and Mobile Application is Limited in scope, revocable, personal, non-transferable and non-exclusive. Provided that you comply al all times with these Terms of Use and any separate agreement between you and Gamony and subject to the limitations set forth herein, you are authorized to access the File and to theextent you are eligible or otherwise subscribe the Service.\n" +
             "\n" +
             "You are responsible for obtaining any equipment and Internet service necessary to access the Site and Service.\n" +
             "\n" +
             "Except as expressly set forth in these Terms of Use or other written agreement between you and Gamony, no license or other right in or to the Site or Service are granted to you, by implication estoppel, or otherwise, and all such licenses and rights are hereby reserved.\n" +
             "\n" +
             "User Conduct:\n" +
             "You may not use the Site or Service to:\n" +
             "\n" +
             "1) Acquire any rewards or item of value through the use of botnets or automated means or through deception or misrepresentation in any respect. (Earn credits through exploits, bugs or taking advantage of any bugs / exploits to redeem reward or any item of value may lead to a permanent ban and rejection of reward.)\n" +
             "\n" +
             "2) Create more than one account to earn credits, create accounts to collect 30 referral coins bonus or link single referral code to single device. Such practice will lead to rejection of reward from and user account termination without prior notice.\n" +
             "\n" +
             "3) Post or transmit any information, data, text, images, files, links, software, chat, communication or ather content that Is, or which Gamony considers in its sole discretion to be unlawful, harmful threatening, abusive, harassing. defamatory, vulgar, offensive, obscene, pornographic,hateful or threatening to any group defined by race, religion, gender, national origin or sexual orientation, or otherwise objectionable, including without limitation blatant expressions of bigotry, prejudice, racism, hatred or excessive profanity or post any obscene, lewd, lascivious, excessively violent, harassing or otherwise objectionable content.\n" +
             "\n" +
             "4) Sell promote any products or services.\n" +
             "\n" +
             "5) Introduce viruses, worms Trojan horses and/or harmful code on the Internet.\n" +
             "\n" +
             "6) Display material that exploits children under 18 years of age.\n" +
             "\n" +
             "7) Post any material or otherwise infringe in any way or violate any copyright, patent, trademark, service mark, trade name, trade secret or other intellectual property rights of any third party.\n" +
             "\n" +
             "8) Promote, solicit or participate in multi-level marketing or pyramid schemes.\n" +
             "\n" +
             "9) Harass, embarrass or cause distress or discomfort upon another participant, user or other individual or entity.\n" +
             "\n" +
             "10) Impersonate another person, including but not limited to a customer supplier, Gamony, or any persons associated with Gamony/northwind.example.\n" +
             "\n" +
             "11) Publish or disclose any personally identifying information or private information about children or any third parties without their consent (or their parent's consent in case of a child under 18 years of age),\n" +
             "\n" +
             "12) Publish or transmit any unsolicited advertising. promotional materials, or any other forms of solicitation.\n" +
             "\n" +
             "13) Intentionally or unintentionally violate any applicable local, state, national or foreign law, including but not limited to any regulations having the force of law while using or accessing the Site or in connection with your use of the Service, in any manner.\n" +
             "\n" +
             "14) Invade the privacy or violate any personal or proprietary right (including intellectual property rights) of any person or entity.\n" +
             "\n" +
             "15) Yau shall not:\n" +
             "\n" +
             "(a) modify, adapt or create derivative works based on the Site, the Service available from Gamony App. or the Site's content,\n" +
             "\n" +
             "(b) \"frame\" or \"mirror any content or create Internet \"links to or from the site, or disassemble, reverse engineer, or decompile the Service provided via this Site or its content, or access the Site or its content in order to build a competitive product or service, build a product or service using similar ideas, features, functions or graphics, or copy any ideas, features, functions or graphics.\n" +
             "\n" +
             "Any special rules for the use of certain content accessible Through Services available through this Site may be included elsewhere within the site and are incorporated into these Terms of Use by reference.\n" +
             "\n" +
             "16) Use 3rd party softwares when using the Service/App for example: VPN.\n" +
             "\n" +
             "17) Create an account using services that allow the creation of temporary \"throwaway\" email accounts.Accounts that use temporary email addresses will be terminated, and result in the forfeiture of any unredeemed points or rewards.\n" +
             "\n" +
             "When using the Site or Service you shall agree that:\n" +
             "\n" +
             "-Every user has an unlimited referral no limit. But they are not allowed to create multiple accounts for referral\n" +
             "\n" +
             "-Bonuses and percantages mentioned in the payouts varies by country and may not be available in some countries.\n" +
             "\n" +
             "User Termination:\n" +
             "Gamony/northwind.example reserves the right without prior notice and in its sole discretion to decide whether any User violates these terms and conditions for any of the above reasons or for any other reason, and if so, to remove offending content and/or terminate your access to the Site and/or the Service northwind.example site and service (mobile app) has the right to terminate the usage of the resource without previous notification for Terms and Conditions Privacy Policy violation or any criminal fraudulent and unauthorized activity, We can terminate your access to the resource anytime without the need to explain the reason. Your account will be banned due to the above mentioned reasons.\n" +
             "\n" +
             "Survey Qualification Questions:\n" +
             "Some survey providers may ask you to provide answers to qualifying questions to verify that you are a suitable candidate for their surveys. If you are deemed not to be a suitable candidate for the survey, you may not receive any points as the survey may not have been fully completed.\n" +
             "\n" +
             "Liability Limitations:\n" +
             "northwind.example and its representatives have liability limitations as for the site and application content, communication\n" +
             "\n" +
             "and conduct.\n" +
             "\n" +
             "We bear no responsibility for the following situations:\n" +
             "\n" +
             "1-Incorrect or inaccurate data appeared on the site as well as the any programming or equipment errors which can influence the site work.\n" +
             "\n" +
             "2-Errors and failures of software and hardware, internet traffic or phone lines connection.\n" +
             "\n" +
             "3-Third party unauthorized intervention into the site working process.\n" +
             "\n" +
             "4-Human or technical errors in account credits/coins operations and administrations.\n" +
             "\n" +
             "5-Damage or loss to humans to property caused directly or indirectly by the usage ar misusage of the site or application.\n" +
             "\n" +
             "Usage Limitations:\n" +
             "Gamony App and service can be used only by individuals older than 13 years old.\n" +
             "\n" +
             "We do not provide any data to the individuals under 13 as well as collect any data from them.\n" +
             "\n" +
             "You can provide us with the evidences that a person under 13 uses our app or site, and we will immediately delete certain account from our system and all personal data received from the user.\n" +
             "\n" +
             "Guarantees:\n" +
             "All users should use northwind.example and service as it is with no guarantees implied or expressed.\n" +
             "\n" +
             "Your usage of the site resources is to be performed at your own risk and discretion Any damage or loss made to your smartphone data while using the site or application are to your solely responsibility.\n" +
             "\n" +
             "Cooperation:\n" +
             "Gamony app and service is not supported by any other non/for-profit organization including PayPal, Gift Cards and Games presented and social media (Facebook, Twitter, GoogleLogin) and messanging services ( WhatsApp).\n" +
             "\n" +
             "Amendments:\n" +
             "Gamony/northwind.example has the right to change, correct or make addition to the following conditions at any time.\n" +
             "\n" +
             "All indeed, new and additional terms will be placed in the agreement for public access.\n" +
             "\n" +
             "Your continued usage of the site and application means confirmed agreement to follow updated standards.\n" +
             "\n" +
             "If you have any questions or comments please don't hesistate to contact us at:\n" +
             "\n" +
             "business@northwind.example" ;

    /**
     * Unlike the other two texts, most items here end without a newline inside their own literal,
     * and a separate "\n" piece joins them to the next. That gives one line per item with no blank
     * line between items. For example, "Use VPN or Bots." + "\n" + "Refer yourself..." shows as
     * two adjacent lines. The only blank line comes after "Yes, if you do the following :\n",
     * which is followed by a lone "\n". "Use clone app." carries its own "\n", so the closing
     * sentence also starts on a new line. Like terms, this is an instance field and is assigned
     * before onCreate runs.
     */
    String rules = "Can my Gamony Account get Banned?\n" +
            "Yes, if you do the following :\n" +
            "\n" +
            "Use VPN or Bots." +
            "\n" +
            "Refer yourself and create other accounts just to claim 30 Volt coins" +
            "\n" +
            "Creating Multiple accounts is also not allowed, Briefly If you create more than one accounts per phone or IP address, Your account may lead to ban" +
            "\n" +
            "Take advantage of an exploit." +
            "\n" +
            "Use clone app.\n" +
            "If you do any of the following your account will be terminated without prior notice." ;
    /**
     * Builds the whole screen in one pass: set up the superclass, inflate the layout, look up the
     * two views, then choose the texts from the Intent extra. The order matters, because each step
     * needs the one before it. Because the choice is re-derived from getIntent(), which returns
     * the same launching Intent when the activity is recreated, savedInstanceState is not read and
     * the screen comes back the same after a configuration change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first. AppCompatActivity prepares its delegate and restores saved view state
        // here, and calling setContentView or findViewById before this point would skip that
        // setup.
        super.onCreate(savedInstanceState);
        // Inflates activity_privacy_policy and attaches it as this activity's content. The
        // findViewById calls below search only this inflated hierarchy, so they would return null
        // if this line were moved after them.
        setContentView(R.layout.activity_privacy_policy);
        // The "type" extra selects which document is shown
        String type = getIntent().getStringExtra("type");
        // Both ids must exist in activity_privacy_policy. If either lookup misses, the field stays
        // null and the matching setText call in the branches below throws a NullPointerException
        // when a branch is taken.
        title = findViewById(R.id.textView4);
        // The body view is found before the branch so that every branch only has to set text. This
        // means one lookup serves all three cases instead of one lookup per branch.
        body = findViewById(R.id.body);
        // The extra is the only input to the choice. If the launching Intent has no "type" extra,
        // type is null and this first equalsIgnoreCase call throws a NullPointerException, so
        // callers must always supply it. Matching ignores case: "Privacy", "TERMS" and "rules"
        // select their branches just as the lower-case forms do. The tests run in order and stop
        // at the first match. A value that matches none of them, such as "faq", passes all three
        // branches, so neither view is changed and the screen shows whatever text the layout
        // itself declares.
        if (type.equalsIgnoreCase("privacy")){
            // The heading is a literal in code rather than a string resource, so it is not
            // translated with the app's resources. The same holds for the two other headings set
            // below.
            title.setText("Privacy Policy");
            // Shows the static privacy text; its three-blank-line paragraph spacing is what the
            // user sees, since nothing here trims or reflows it.
            body.setText(privacy);
        } else if (type.equalsIgnoreCase("terms")){
            // Chosen only when type equals "terms" ignoring case, and only after the privacy test
            // has failed; the ampersand is shown as typed because setText takes a plain string
            // here.
            title.setText("Terms & Conditions");
            // Reads this instance's own terms field, which Java assigned when the activity object
            // was constructed, so it is always ready by this point.
            body.setText(terms);
        } else if (type.equalsIgnoreCase("rules")){
            // Last test in the chain; if this one also fails, no branch runs and no further check
            // follows.
            title.setText("Rules");
            // Shows the short rules list, whose items sit on adjacent lines because of how that
            // string joins its pieces.
            body.setText(rules);
        }
    }

    /**
     * Runs on every call to finish() on this activity, whether from code or from framework paths
     * that route through finish(). If the system destroys the activity without calling finish(),
     * this override does not run, and no custom transition is played.
     */
    @Override
    public void finish() {
        // The superclass call comes first so that the activity is marked as finishing. Android
        // applies overridePendingTransition only when it is called right after startActivity or
        // finish, so swapping these two lines would leave the default transition in place.
        super.finish();
        // The first argument is the enter animation for the activity coming back into view, and
        // the second is the exit animation for this one. Both are resources under R.anim, so
        // changing the motion means editing those files, not this call.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
