/*
 * Static text and buffer helpers: byte/short array conversion in a chosen byte order, GBK
 * encoding, MD5 hex digests, file checks, line loading and a sentence splitter. split drives the
 * splitter: it folds full-width characters to half-width with dbc and turns line breaks and tabs
 * into "。". It then cuts the text at the <wx_...> labels with wechatNameLabelProcess and runs each
 * unlabelled chunk through splitRough, splitSpecial and splitLength in that order. Last, it drops
 * trailing pieces with no letter, digit or CJK character, and pieces made only of punctuation.
 * Each split stage re-tokenizes its input with parseToken and measures length with
 * syntaxWordNumber, so the stages share no state beyond the static lists and limits.
 */
package com.tencent.btts.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.security.MessageDigest;
import java.util.Stack;
import java.util.Vector;

/**
 * Every member is static; the splitter helpers are private and reached only through split.
 */
public class Common {
    private static final String TAG = "TTS_Common";

    /**
     * langId 1 selects the ENGLISH limits; any other langId falls back to the CHINESE ones. The
     * MAX_ACCEPTABLE pair is the largest word count splitSpecial leaves whole. The MIN_FORCE pair
     * is the count at which splitLength starts cutting.
     */
    private static final int MAX_ACCEPTABLE_ENGLISH_SENTENCE_LEN = 20;
    private static final int MAX_ACCEPTABLE_CHINESE_SENTENCE_LEN = 40;
    private static final int MIN_FORCE_SPLIT_ENGLISH_SENTENCE_LEN = 30;
    private static final int MIN_FORCE_SPLIT_CHINESE_SENTENCE_LEN = 60;
    /**
     * When split is called with is_comma_force true, these replace the MAX_ACCEPTABLE limits, so
     * any sentence over 10 counted words is cut at its commas.
     */
    private static final int MAX_ACCEPTABLE_ENGLISH_SENTENCE_LEN_FOR_COMMA_FORCE = 10;
    private static final int MAX_ACCEPTABLE_CHINESE_SENTENCE_LEN_FOR_COMMA_FORCE = 10;
    /**
     * Order matters: each opening label sits at an even index with its closing label at the next
     * odd index. isPariedLabel and the odd-index check in wechatNameLabelProcess depend on that
     * layout.
     */
    private static String[] gWechatNicknameLabelList = {
            "<wx_contact>",
            "</wx_contact>",
            "<wx_group>",
            "</wx_group>"
    };
    /**
     * Consulted by likeAbbreviation only for words with an inner capital letter. Matching is exact
     * and case-sensitive, including the trailing period.
     */
    private static String[] gSpeicalAbbreviationList = {
            "abbrev.", "Abbrev.", "Abd.", "Aberd.", "Aberdeensh.", "Abol.", "Aborig.", "Abp.", "Abr.", "Abridg.", "Abridgem.", "absol.", "Absol.", "Abst.", "abstr.", "Abstr.", "Acad.", "acc.", "Accept.", "Accomm.", "Accompl.", "Accs.", "Acct.", "Accts.", "accus.", "Achievem.", "A.D.", "Add.", "Addit.", "Addr.", "Adm.", "Admir.", "Admon.", "Admonit.", "Adv.", "Adv.", "Adv.", "Adv.", "Advancem.", "advb.", "Advert.", "Advoc.", "advs.", "Advt.", "Advts.", "Aerodynam.", "Aeronaut.", "Aff.", "Affect.", "Affect.", "Afr.", "Agric.", "Alch.", "Alg.", "Alleg.", "Allit.", "Alm.", "Alph.", "alt.", "Amer.", "Anal.", "Analyt.", "Anat.", "Anc.", "Anecd.", "Ang.", "Angl.", "Anglo-Ind.", "Anim.", "Ann.", "Anniv.", "Annot.", "Anon.", "Answ.", "Ant.", "Anthrop.", "Anthropol.", "Antiq.", "Apoc.", "Applic.", "Apr.", "Arab.", "Arb.", "Arch.", "Archaeol.", "Archipel.", "Archit.", "Argt.", "Arith.", "Arithm.", "Arrangem.", "art.", "Artic.", "Artific.", "Artill.", "Ashm.", "Assemb.", "Assoc.", "Assyriol.", "Astr.", "Astrol.", "Att.", "Attrib.", "Aug.", "Austral.", "Auth.", "Ayrsh.", "Bedford.", "Bedfordsh.", "bef.", "Belg.", "Berks.", "Berksh.", "Berw.", "Berwicksh.", "betw.", "Bibliogr.", "Biog.", "Bk.", "Bks.", "Bord.", "Bp.", "Braz.", "Brit.", "Bucks.", "Build.", "Bull.", "Bur.", "Cal.", "Calc.", "Calend.", "Calif.", "Calligr.", "Camb.", "Cambr.", "Campanol.", "Canad.", "Canterb.", "Capt.", "Catal.", "Catech.", "Cath.", "cent.", "Cent.", "Cent.", "Ceram.", "Cert.", "Certif.", "Ch.", "Chamb.", "Char.", "Charac.", "Chas.", "Chesh.", "Chr.", "Chronol.", "Circ.", "Class.", "Classif.", "Climatol.", "Clin.", "Coll.", "Colloq.", "Comb.", "comb. form", "Combs.", "Commandm.", "Commend.", "Commerc.", "Commiss.", "Comm. Law", "Commonw.", "Communic.", "Comp. Anat.", "compar.", "Compar.", "Compend.", "compl.", "Compl.", "Compos.", "Conc.", "Conch.", "Concl.", "Conf.", "Conf.", "Confid.", "Confl.", "Confut.", "Congr.", "Congreg.", "Congress.", "Conn.", "cons.", "Consc.", "Consecr.", "Consid.", "Consol.", "Contemp.", "Contempl.", "contempt.", "Contend.", "Content.", "Contin.", "Contradict.", "Contrib.", "Conv.", "Convent.", "Conversat.", "Convoc.", "Cornw.", "Coron.", "Corr.", "corresp.", "Counc.", "Courtsh.", "cpd.", "Craniol.", "Craniom.", "Crim.", "Crim. Law", "Crit.", "Crit.", "Crt.", "Crts.", "Cryptogr.", "Cumb.", "Cumberld.", "Cumbld.", "Dau.", "D.C.", "Deb.", "Dec.", "Declar.", "Def.", "Deliv.", "Demonstr.", "Dep.", "Depred.", "Depredat.", "Dept.", "Derbysh.", "Descr.", "Devel.", "Devonsh.", "Dial.", "Dict.", "Direct.", "Disc.", "Discipl.", "Discov.", "Discrim.", "Discuss.", "Diss.", "Dist.", "Distemp.", "Distill.", "Distrib.", "Div.", "Div.", "Divers.", "Dk.", "Doc.", "Doctr.", "Domest.", "Durh.", "dyslog.", "E. Afr.", "E. Angl.", "E. Anglian", "East Ind.", "Eccl.", "Eccles.", "Eccl. Hist.", "Eccl. Law", "ed.", "Ed.", "E.D.D.", "Edin.", "Edinb.", "Educ.", "Edw.", "E.E.T.S.", "Egypt.", "Egyptol.", "E. Ind.", "Elem.", "Eliz.", "Elizab.", "ellipt.", "Embryol.", "Eng.", "Engin.", "Englishw.", "Enq.", "Enthus.", "Ep.", "Epil.", "Episc.", "Epist.", "Epit.", "Equip.", "erron.", "esp.", "Ess.", "Essent.", "Establ.", "Ethnol.", "etym.", "etymol.", "Eval.", "Evang.", "Even.", "Evid.", "Ex. doc.", "Exalt.", "Exam.", "exc.", "Exch.", "Exch.", "Exec.", "Exec.", "Exerc.", "Exped.", "Explan.", "Explic.", "Explor.", "Farew.", "Feb.", "fem.", "Ff.", "Fifesh.", "fig.", "Footpr.", "Forfarsh.", "Fortif.", "Fortn.", "Found.", "Fratern.", "freq.", "Friendsh.", "Fund.", "Furnit.", "Gastron.", "Gaz.", "Gd.", "Geo.", "Geog.", "Geogr.", "Geol.", "Geom.", "Geomorphol.", "Ger.", "gerund.", "Glac.", "Glasg.", "Glos.", "Gloss.", "Glouc.", "Gloucestersh", "Gosp.", "Gov.", "Govt.", "Gr.", "Gram.", "Gramm.", "Gt.", "Gynaecol.",
            "Haematol.", "Hampsh.", "Handbk.", "Hants.", "Heb.", "Hen.", "Her.", "Herb.", "Heref.", "Hereford.", "Herefordsh.", "Hertfordsh.", "Hierogl.", "hist.", "Hist.", "Histol.", "Hom.", "Horol.", "Hort.", "Hosp.", "Househ.", "Housek.", "Husb.", "Hydraul.", "Hydrol.", "Ichth.", "Icthyol.", "Ideol.", "Idol.", "Illustr.", "Imag.", "imit.", "Immunol.", "Inaug.", "Inclos.", "indef.", "indic.", "indir.", "Industr.", "Industr. Rel", "infin.", "infl.", "Infl.", "Innoc.", "Inorg.", "Inq.", "Inst.", "instr.", "Instr.", "int.", "Intell.", "Intellect.", "Interc.", "interj.", "Interl.", "Internat.", "Interpr.", "interrog.", "intr.", "intrans.", "Intro.", "Introd.", "Inv.", "Invent.", "Invent.", "Invertebr.", "Invert. Zool", "Investig.", "Investm.", "Invoc.", "Ir.", "Irel.", "iron.", "irreg.", "Ital.", "Jahrb.", "Jam.", "Jan.", "Jap.", "Jas.", "Jrnl.", "Jrnls.", "Jul.", "Jun.", "Jurisd.", "Jurisdict.", "Jurispr.", "Justif.", "Justific.", "Kent.", "Kgs.", "Kingd.", "Knowl.", "Kpr.", "Lab.", "Lam.", "Lament", "Lament.", "Lanc.", "Lancash.", "Lancs.", "Lang.", "Langs.", "Lat.", "Ld.", "Lds.", "Lect.", "Leechd.", "Leg.", "Leicest.", "Leicester.", "Leicestersh.", "Leics.", "Let.", "Lett.", "Lev.", "Lex.", "Libr.", "Limnol.", "Lincolnsh.", "Lincs.", "Ling.", "Linn.", "lit.", "Lit.", "Lithogr.", "Lithol.", "Liturg.", "Lond.", "Macc.", "Mach.", "Mag.", "Magn.", "Mal.", "Man.", "Managem.", "Manch.", "Manip.", "Manuf.", "Mar.", "masc.", "Mass.", "Math.", "Matt.", "Meas.", "Measurem.", "Mech.", "med.", "Med.", "Medit.", "Mem.", "Merc.", "Metall.", "Metallif.", "Metallogr.", "Metallogr.", "Metamorph.", "Metaph.", "metaphor.", "Meteorol.", "Meth.", "Metrop.", "Mex.", "Mich.", "Microbiol.", "Microsc.", "Mil.", "Milit.", "Min.", "Mineral.", "Misc.", "Miscell.", "mispr.", "Mod.", "Monum.", "Morphol.", "Mtg.", "Mts.", "Munic.", "Munif.", "Munim.", "Mus.", "Mus.", "Myst.", "Myth.", "Mythol.", "N. Afr.", "N. Amer.", "Narr.", "Narrat.", "Nat.", "Nat. Hist.", "Nat. Philos.", "Nat. Sci.", "Naut.", "Nav.", "Nav.", "Navig.", "N. Carolina", "N. Dakota", "N.E.", "N.E.D.", "Neighb.", "Nerv.", "Neurol.", "Neurosurg.", "New Hampsh.", "Newc.", "Newspr.", "N. Ir.", "N. Irel.", "No.", "nom.", "Non-conf.", "nonce-wd.", "Nonconf.", "Norf.", "Northamptons", "Northants.", "Northumb.", "Northumbld.", "Northumbr.", "Norw.", "Norweg.", "Notts.", "Nov.", "N.S.W.", "N.T.", "Nucl.", "Num.", "Numism.", "N.W.", "N.Y.", "N.Z.", "Obad.", "Obed.", "Obj.", "obl.", "obs.", "Obs.", "Observ.", "Obstet.", "Obstetr.", "Obstetr. Med", "occas.", "Occas.", "Occup.", "Occurr.", "Oceanogr.", "Oct.", "O.E.D.", "Off.", "Offic.", "Okla.", "Ont.", "Ophthalm.", "Ophthalmol.", "Oppress.", "Opt.", "Orac.", "Ord.", "Ord.", "Org.", "Organ. Chem.", "Org. Chem.", "orig.", "Orig.", "Orkn.", "Ornith.", "Orthogr.", "O.T.", "Outl.", "Oxf.", "Oxfordsh.", "Oxon.", "Pa.", "Palaeobot.", "Palaeogr.", "Palaeont.", "Palaeontol.", "Paraphr.", "Parasitol.", "Parl.", "Parnass.", "Peculat.", "Penins.", "Perf.", "perh.", "Periodontol.", "pers.", "Pers.", "Pers.", "Persec.", "personif.", "Perthsh.", "Pet.", "Petrogr.", "Petrol.", "pf.", "Pharm.", "Pharmaceut.", "Pharmacol.", "Philad.", "Philem.", "Philipp.", "Philol.", "Philos.", "Phoen.", "phonet.", "Phonol.", "Photog.", "Photogr.", "phr.", "Phrenol.", "Phys.", "Physical Che.", "Physical Geo.", "Physiogr.", "Physiol.", "Poet.", "Pol.", "Pol. Econ.", "Polit.", "Polytechn.", "Pop.", "Porc.", "Port.", "Posth.", "Postm.", "Pott.", "Pract.", "Pract.", "prec.", "pred.", "Predict.", "Preh.", "Prerog.", "Pres.", "Presb.", "Presb.", "Preserv.", "Prim.", "Princ.", "Print.", "priv.", "prob.", "Probab.", "Probl.", "Proc.", "Prod.", "Prol.", "pron.", "pron.", "pronunc.", "Pronunc.", "prop.", "Prop.", "propr.", "Pros.", "Prov.", "Provid.", "Provinc.", "Provis.", "Psych.", "Psychoanal.", "Psychoanalyt", "Psychol.", "Psychopathol.", "Pt.", "Publ.", "Purg.", "Q. Eliz.", "Qld.", "Quantum Mech.", "Queen’s Benc.", "quot.", "quots.", "Radiol.", "R.A.F.", "Reas.", "Reb.", "Rebell.", "Rec.", "Reclam.", "Recoll.", "Redempt.", "redupl.", "Ref.", "Ref.", "refash.", "refl.", "Refl.", "Refus.", "Refut.", "Reg.", "Regic.", "Regist.", "Regr.", "Rel.", "Relig.", "Reminisc.", "Remonstr.", "Renfrewsh.", "Rep.", "repr.", "Reprod.", "Rept.", "Repub.", "Res.", "Resid.", "Ret.", "Retrosp.", "Revol.", "Rhet.", "rhet.", "Rhode Isl.", "Rich.", "R.N.", "Rom.", "Rom. Antiq.", "Ross-sh.", "Roxb.", "Roy.", "Rudim.", "Russ.", "S. Afr.", "Sam.", "Sask.", "Sat.", "Sax.", "Sch.", "Sci.", "Scot.", "Scotl.", "Script.", "Sculpt.", "S. Dakota", "S.E.", "Seismol.", "Sel.", "Sel. comm.", "Select.", "Sept.", "Ser.", "Serm.", "Sess.", "Settlem.", "Sev.", "Shakes.", "Shaks.", "Sheph.", "Shetl.", "Shropsh.", "sing.", "Soc.", "Sociol.", "Som.", "Sonn.", "Span.", "Spec.", "Spec.", "Specif.", "Specim.", "Spectrosc.", "St.", "Staff.", "Stafford.", "Staffordsh.", "Staffs.", "Stand.", "Stat.", "Statist.", "str.", "Stratigr.", "Struct.", "S.T.S.", "Stud.", "Subscr.", "Subscript.", "Suff.", "Suppl.", "Supplic.", "Suppress.", "Surg.", "Surv.", "S.W.", "syll.", "Symmetr.", "Symp.", "Syst.", "Taxon.", "techn.", "Techn.", "Technol.", "Tel.", "Telecomm.", "Telegr.", "Telegr.", "Teleph.", "Teratol.", "Terminol.", "Terrestr.", "Test.", "Textbk.", "Theat.", "Theatr.", "Theol.", "Theoret.", "Thermonucl.", "Thes.", "Thess.", "Tim.", "Tit.", "Topogr.", "Trad.", "Trag.", "trans.", "Trans.", "transf.", "transl.", "Transl.", "Trav.", "Treas.", "Treat.", "Treatm.", "Trib.", "Trig.", "Trigonom.", "Trop.", "Troub.", "Troubl.", "Typog.", "Typogr.", "U.K.", "ult.", "Univ.", "unkn.", "Unnat.", "Unoffic.", "unstr.", "Urin.", "U.S.", "U.S.A.F.", "U.S.S.R.", "Utilit.", "Va.", "Vac.", "Valedict.", "Veg.", "Veg. Phys.", "Veg. Physiol", "Venet.", "Vertebr.", "Vet. Med.", "Vet. Path.", "Vet. Sci.", "Vet. Surg.", "Vic.", "Vict.", "Vind.", "Vindic.", "Virg.", "Virol.", "Voc.", "Vocab.", "Vol.", "Vols.", "Vulg.", "Vulg.", "W. Afr.", "Warwicksh.", "Wd.", "Westm.", "Westmld.", "Westmorld.", "Westmrld.", "Will.", "Wilts.", "Wiltsh.", "W. Ind.", "W. Indies", "Wis.", "Wisd.", "wk.", "Wk.", "Wkly.", "Wks.", "Wonderf.", "Worc.", "Worcestersh.", "Worcs.", "Writ.", "W. Va.", "Yearbk.", "Yng.", "Yorks.", "Yorksh.", "Yr.", "Yrs.", "Zech.", "Zeitschr.", "Zeph.", "Zoogeogr.", "Zool."
    };
    /**
     * Matched case-insensitively by likeEnglishMonth, so "sept" matches but "Sep" does not.
     */
    private static String[] englishMonthList = {
            "Jan", "January", "Feb", "February", "Mar", "March", "Apr", "April", "May", "May", "Jun", "June",
            "Jul", "July", "Aug", "August", "Sept", "September", "Oct", "October", "Nov", "November", "Dec", "December"
    };

    /**
     * 将数组A和B按顺序合并为一个新数组
     * @param byteA 数组A
     * @param byteC 数组B
     * @return 合并后的数组
     */
    public static byte[] concat(byte[] byteA, byte[] byteC)  {
        // The result holds byteA first, then byteC; for {1,2} and {3} it is {1,2,3}. Either
        // argument being null throws.
        byte[] byteB = new byte[byteA.length + byteC.length];
        System.arraycopy(byteA, 0, byteB, 0, byteA.length);
        System.arraycopy(byteC, 0, byteB, byteA.length, byteC.length);

        return byteB;
    }

    public static short[] convert(byte[] bytes, ByteOrder order) {
        // An odd byte count returns null rather than dropping the last byte, since two bytes make
        // each short.
        if (bytes==null || bytes.length%2!=0){
            return null;
        }
        // The order decides how each byte pair combines: {0x01,0x02} reads as 0x0201 (513)
        // little-endian and 0x0102 (258) big-endian.
        ShortBuffer sbuf =
                ByteBuffer.wrap(bytes).order(order).asShortBuffer();
        short[] shorts = new short[bytes.length / 2];
        sbuf.get(shorts);
        return shorts;
    }

    public static byte[] convert(short[] shorts, ByteOrder order) {
        if (shorts == null) {
            return null;
        }
        // ByteBuffer.wrap writes straight into the wrapped array, so the put below fills bytes
        // with no copy back.
        byte[] bytes = new byte[shorts.length * 2];
        ByteBuffer.wrap(bytes).order(order).asShortBuffer().put(shorts);
        return bytes;
    }

    /**
     * Maps full-width forms to ASCII. U+3000 (12288) becomes a plain space, and U+FF01..U+FF5E
     * shift down by 0xFEE0 (65248); for example 'Ａ' (65313) becomes 'A' (65). Full-width commas
     * and question marks therefore reach the later split stages as ',' and '?'.
     */
    private static String dbc(String text){
        char[] c = text.toCharArray();
        for (int i = 0; i <c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280&& c[i] < 65375)
                c[i] =(char) (c[i] - 65248);
        }
        return new String(c);
    }

    public static boolean fileIsExists(String strFile)
    {
        try
        {
            // Any exception, such as the one new File throws on a null path, is caught below and
            // reported as false.
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }

        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }

    /**
     * resultList must have room for three entries and is overwritten on every call. Only the first
     * '<' and the first '>' are examined. For "hi<wx_group>x" the result is ["hi", "<wx_group>",
     * "x"], while "a<b>c<wx_group>" returns false because "<b>" is not a known label.
     */
    private static boolean getFirstLabel(String input, String[] resultList){
        boolean res = false;
        int start_flag = input.indexOf("<");
        int end_flag = input.indexOf(">");
        // The label text runs from '<' up to and including '>'. The rest of the text resumes
        // after '>'.
        if ((start_flag != -1) && (end_flag != -1) && (start_flag < end_flag) && ( isLegalLabel(input.substring(start_flag, end_flag + 1))!=-1))
        {
            res = true;
            resultList[0] = input.substring(0, start_flag);
            resultList[1] = input.substring(start_flag, end_flag + 1);
            resultList[2] = input.substring(end_flag + 1);
        }
        else
        {
            res = false;
            // On no match the whole input is kept in slot 0, so callers can still use it as plain
            // text.
            resultList[0] = input;
            resultList[1] = "";
            resultList[2] = "";
        }

        return res;
    }

    /**
     * Returns null when the platform lacks GBK, because the exception is only printed.
     */
    public static byte[] getGbkBuffer(String content){
        byte[] buffer = null;
        try {
            buffer = content.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Exact, case-sensitive comparison. A null list, null input or empty list gives false; a null
     * element in the list throws.
     */
    public static boolean in(String input, String[] list){
        if ((list != null) && (input != null))
        {
            if (list.length > 0)
            {
                for (String string : list) {
                    if (string.equals(input)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 判断是否是合法的label
     * @param input 待判断的标签
     * @return 标签在列表中的下标，不合法时返回-1
     */
    private static int isLegalLabel(String input){
        /*return the index of the input in the list
        same as indexOf
        if not find, return -1*/
        for (int i = 0; i < gWechatNicknameLabelList.length; ++i)
        {
            // An exact match is required, so spacing or case differences inside the brackets make
            // a label illegal.
            if (input.equals(gWechatNicknameLabelList[i]))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * 判断是否是成对的label
     * @param leftLabel 左侧标签
     * @param rightLabel 右侧标签
     * @return 两者为同一对的开始和结束标签时返回true
     */
    private static boolean isPariedLabel(String leftLabel, String rightLabel){
        boolean res = true;
        int leftLabelIndex = isLegalLabel(leftLabel);
        int rightLabelIndex = isLegalLabel(rightLabel);
        // Only an even (opening) index followed directly by its odd (closing) partner passes.
        // "<wx_group>" (2) with "</wx_group>" (3) is true; "<wx_contact>" (0) with "</wx_group>"
        // (3) is false.
        if (rightLabelIndex==-1||leftLabelIndex==-1||rightLabelIndex<=leftLabelIndex||leftLabelIndex%2!=0||leftLabelIndex+1!=rightLabelIndex){
            res = false;
        }
        return res;
    }

    public static boolean isValidSentence(String sentence){
        // A null sentence throws here rather than returning false.
        if(sentence.length()<=0){
            return false;
        }
        for (int i = 0; i < sentence.length(); i++) {
            char ch = sentence.charAt(i);
            // U+4E00..U+9FA5 covers the common CJK unified ideographs. A single such character,
            // letter or digit anywhere makes the sentence valid, so "。a" passes and "。！" does not.
            if(( '\u4e00' <= ch) && (ch <= '\u9fa5')){
                return true;
            }else if(Character.isLetterOrDigit(ch)){
                return true;
            }
        }
        return false;
    }
    private static boolean likeAbbreviation(String sub){
        if ((sub == null) || (sub.length() <= 0)){
            return false;
        }
        sub = "" + sub;
        sub = sub.trim();
        // Input must end in '.' after trimming; splitRough always passes a letter token plus ".".
        if (!sub.endsWith(".")){
            return false;
        }
        // All periods are removed, so "U.S." is tested as "US". A bare "." leaves an empty string,
        // which counts as all-upper below and returns true.
        sub = sub.replace(".", "");
        boolean is_all_upper = true;
        for (int i = 0; i < sub.length(); i++){
            if (!Character.isUpperCase(sub.charAt(i))){
                is_all_upper = false;
                break;
            }
        }
        if (is_all_upper){
            return true;
        }
        int upper_count = 0;
        // Past the all-capitals case, a lowercase first letter rules out an abbreviation; "etc."
        // and "left." return false here.
        if (!Character.isUpperCase(sub.charAt(0))){
            return false;
        }
        // Words of more than 8 letters are treated as ordinary words.
        if (sub.length() > 8){
            return false;
        }
        // Only positions between the first and the last character are counted, so "AbC" has no
        // inner capital, while "McDo" has one ('D').
        for (int i = 1; i < sub.length() - 1; i++){
            if (Character.isUpperCase(sub.charAt(i))){
                upper_count++;
            }
        }

        // One leading capital with no inner capitals is accepted, e.g. "Mr." or "Prof.".
        if (upper_count == 0){
            return true;
        }
        // The period is added back so the word can be compared with the list entries, which all
        // carry it.
        sub = sub + ".";
        for (String s : gSpeicalAbbreviationList) {
            if (sub.equals(s)) {
                return true;
            }
        }
        return false;
    }
    private static boolean likeEnglishMonth(String sub){
        boolean res = false;
        for(String month:englishMonthList){
            if(month.equalsIgnoreCase(sub)){
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Returns null both when the file is missing and when it has no non-blank lines. Lines are
     * decoded with the platform default charset, trimmed, and dropped when empty.
     */
    public static String[] loadText(String fileName){
        Vector<String> res = new Vector();
        BufferedReader reader = null;
        FileInputStream in =null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                Logger.e(TAG, "loadText: " + fileName + " not exists");
                return null;
            }
            Logger.d(TAG, "loadText for " + fileName);
            in = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(in));
            while (true)
            {
                String line = reader.readLine();
                if (line == null)
                {
                    Logger.d(TAG, "file2pcm: read file end");
                    Logger.d(TAG, "loadText line number:" + res.size());
                    break;
                }
                line = line.trim();
                if (line.length() > 0)
                {
                    res.add(line);
                }
            }
        } catch (IOException e) {
            // On a read error, the lines read so far are still returned.
            Logger.e(TAG, "loadText: "+e.toString());
        }
        // Closing the underlying stream here also covers the reader wrapped around it.
        if (in!=null){
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String[] strArray = null;
        if (res.size() > 0)
        {
            strArray = res.toArray(new String[0]);
        }
        return strArray;
    }

    public static String md5str(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently across platforms.
            md.update(md5.getBytes());
            // BigInteger drops leading zero digits, so the hex string can be shorter than 32
            // characters. Any exception, including a null argument, yields "".
            return new BigInteger(1, md.digest()).toString(16);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Makes a first pass that groups runs of same-class characters into tokens, then a second pass
     * that folds lone spaces into the preceding token. Every character of class 4 (listed marks,
     * spaces and other symbols) becomes a token of its own, while CJK, letter and digit runs stay
     * together. For "Dr. Smith" the result is "Dr", ". " (endWithBlank), "Smith".
     */
    private static Vector<Token> parseToken(String input, int langId) {
        Vector<Token> res = new Vector<>();
        Token token = null;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // 0:汉字 1:字母 3:数字 4:标点及其他字符
            int type = 0;
            // These marks are checked first so they always count as class 4, whatever the later
            // tests would say.
            int endChar = "!?.,;！？。；，".indexOf(c);
            if (endChar!=-1){
                type = 4;
            }else{
                if(( '\u4e00' <= c) && (c <= '\u9fa5')){
                    type = 0;
                }else if(Character.isDigit(c)){
                    type = 3;
                }else if(Character.isLetter(c)){
                    type = 1;
                }else{
                    type = 4;
                }
            }

            if (token==null){
                token = new Token();
            }

            // Same class and not punctuation, so the run keeps growing.
            if ((token.getType()==type)&&(type!=4)){
                token.append(c);
            }else if(token.getType()==type&&type==4){
                if(token.getText().length()>0){
                    res.add(token);
                }
                token = new Token();
                token.setType(type);
                token.append(c);
                res.add(token);
                token = null;
            }else{
                if(token.getText().length()>0){
                    res.add(token);
                }
                token = new Token();
                token.setType(type);
                token.append(c);
            }

            // Flushes the run still open at the last character; token is null here when that
            // character was already stored above.
            if(i==(input.length()-1) && token!=null){
                if(token.getText().length()>0){
                    res.add(token);
                }
            }
        }
        int i = 0;
        // i only advances when no merge happens, so runs of spaces all fold into one token. For "a
        // b", the tokens a, ' ', ' ', b become "a  " and "b".
        while(i<(res.size()-1)){
            Token token1 = res.elementAt(i);
            Token token2 = res.elementAt(i+1);
            token1.setLang(langId);
            token2.setLang(langId);
            if (token2.getText().length()==1 && token2.getText().charAt(0)==' '){
                // 单个空格并入前一个token
                token1.append(token2.getText().charAt(0));
                token1.setEndWithBlank(true);
                res.removeElementAt(i+1);
            }else{
                i++;
            }
        }
        return res;
    }

    /**
     * Java regex escapes match the actual control characters. Each break becomes a "。" that
     * splitRough treats as a sentence end, so "\r\n" becomes "。。".
     */
    private static String preprocess_before_split(String txt){
        txt = txt.replaceAll("\\n", "。");
        txt = txt.replaceAll("\\t", "。");
        txt = txt.replaceAll("\\r", "。");
        return txt;
    }

    private static void printSplitText(Vector<String> vector){
        if (vector==null){
            return;
        }
        for(int i=0;i<vector.size();i++){
            Logger.d(TAG, "split text:" + vector.elementAt(i));
        }
    }

    public static Vector<String> split(String txt, int langId, boolean is_comma_force) {
        Logger.d(TAG, "split: " + txt + "," + langId);
        Vector<String> res = new Vector<>();
        Vector<Boolean> use_rough_rule_vec = new Vector<>();
        // Null or empty input returns an empty vector rather than null.
        if(!(txt!=null && txt.length()>0)){
            return res;
        }
        txt = Common.dbc(txt);
        Logger.d(TAG, "dbc:"+txt);
        txt = Common.preprocess_before_split(txt);
        Logger.d(TAG, "filter:"+txt);
        // use_rough_rule_vec is filled in step with the returned chunks. A false entry marks a
        // labelled span, which is passed through below unsplit.
        Vector<String> text_trunk_list = Common.wechatNameLabelProcess(txt, use_rough_rule_vec);
        Vector<String> text_content_arr = null;
        for (int i=0; i<text_trunk_list.size(); i++) {
            text_content_arr = new Vector<>();
            text_content_arr.add(text_trunk_list.elementAt(i));
            // Stage order matters: splitSpecial and splitLength only measure pieces that
            // splitRough has already cut at sentence-ending marks.
            if (use_rough_rule_vec.elementAt(i)) {
                Logger.d(TAG, "split with rough rule");
                text_content_arr = Common.splitRough(text_content_arr, langId);
                Common.printSplitText(text_content_arr);
                Logger.d(TAG, "split with special language rule");
                text_content_arr = Common.splitSpecial(text_content_arr, langId, is_comma_force);
                Common.printSplitText(text_content_arr);
                Logger.d(TAG, "split with length rule");
                text_content_arr = Common.splitLength(text_content_arr, langId);
                // Removes trailing pieces such as a lone "。" left after the last real sentence;
                // pieces earlier in the list are handled by clearAllSymbolSentence.
                while (text_content_arr.size()>0&&!Common.isValidSentence(text_content_arr.lastElement())) {
                    text_content_arr.removeElement(text_content_arr.lastElement());
                }
                Common.printSplitText(text_content_arr);
                text_content_arr = Common.clearAllSymbolSentence(text_content_arr);
                Logger.d(TAG, "clear all symbol");
                Common.printSplitText(text_content_arr);
            }
            res.addAll(text_content_arr);
            Common.printSplitText(res);
        }

        return res;
    }

    /**
     * Counts CJK tokens per character and every letter, digit or punctuation token as one word.
     * "你好world!" counts 2 + 1 + 1 = 4.
     */
    private static int syntaxWordNumber(Vector<Token> tokens){
        int res = 0;
        for(int i=0;i<tokens.size();i++){
            Token token = tokens.elementAt(i);
            if (token.getType()==0){
                res += token.getText().length();
            }else if (token.getType()==1||token.getType()==3||token.getType()==4){
                res += 1;
            }
        }
        return res;
    }
    /**
     * Sentences below the limit (60, or 30 when langId is 1) pass unchanged. Longer ones are cut
     * into pieces aimed at half their word count, capped at the limit: 70 counted words give a
     * target of 35, and 150 give 75, capped to 60.
     */
    private static Vector<String> splitLength(Vector<String> sentence_arr, int langId){
        int limit_len = MIN_FORCE_SPLIT_CHINESE_SENTENCE_LEN;
        if (langId==1){
            limit_len = MIN_FORCE_SPLIT_ENGLISH_SENTENCE_LEN;
        }
        Vector<String> res = new Vector<>();
        for(int i=0;i<sentence_arr.size();i++){
            String sentence = sentence_arr.elementAt(i);
            Vector<Token> token_arr = parseToken(sentence, langId);
            int syntax_word_size = syntaxWordNumber(token_arr);
            if (syntax_word_size<limit_len){
                res.add(sentence);
            }else{
                int target_size = (int)(syntax_word_size / 2);
                if (target_size>limit_len){
                    target_size = limit_len;
                }
                StringBuffer temp_sub = new StringBuffer("");
                int sub_word_size = 0;
                for(int j=0;j<token_arr.size();j++){
                    Token token = token_arr.elementAt(j);
                    // sub_word_size keeps counting across emitted pieces; a piece is emitted once
                    // the running count reaches target_size, and at the last token, so no tail
                    // text is lost.
                    temp_sub = temp_sub.append(token.getText());
                    if (token.getType()==0){
                        sub_word_size += token.getText().length();
                    }else{
                        sub_word_size +=1;
                    }
                    if(sub_word_size>=target_size || j==(token_arr.size()-1)){
                        res.add(temp_sub.toString());
                        temp_sub = new StringBuffer("");
                    }
                }
            }

        }
        return res;
    }
    /**
     * Marks sentence ends on tokens, then joins the tokens back into strings that end at each
     * mark. The last token is always marked, so every character of the input lands in some piece.
     */
    private static Vector<String> splitRough(Vector<String> sentence_arr, int langId) {
        Vector<String> res = new Vector<>();
        for(int i=0;i<sentence_arr.size();i++){
            String sentence = sentence_arr.elementAt(i);
            Vector<Token> token_arr = parseToken(sentence, langId);
            for(int j=0;j<token_arr.size();j++) {
                Token token = token_arr.elementAt(j);
                Token pre_token = null;
                if (j>0){
                    pre_token = token_arr.elementAt(j-1);
                }
                if (j==(token_arr.size()-1)){
                    token.setSentenceEnd(true);
                }else{
                    if ((token.getType()==4) && (token.getText().length()>0)){
                        int c = token.getText().charAt(0);
                        // "。" is among these marks, so the line breaks and tabs that
                        // preprocess_before_split rewrote also end sentences. A comma never ends
                        // one here.
                        if (("?!;？！；。".indexOf(c))!=-1){
                            token.setSentenceEnd(true);
                        }else if(c=='.' && token.isEndWithBlank() && (!((pre_token!=null) && (pre_token.getType()==1) && !(pre_token.isEndWithBlank()) && likeAbbreviation(pre_token.getText()+".")))){
                            token.setSentenceEnd(true);
                        }
                    }
                }
            }
            StringBuffer temp_sub = new StringBuffer("");
            for(int j=0;j<token_arr.size();j++){
                Token token = token_arr.elementAt(j);
                temp_sub = temp_sub.append(token.getText());
                if (token.isSentenceEnd()){
                    res.add(temp_sub.toString());
                    temp_sub = new StringBuffer("");
                }
            }
        }

        return res;
    }

    /**
     * Splits sentences longer than the acceptable limit at their commas. The limit is 40, or 20
     * when langId is 1, and 10 for either language when flag is true. Sentences at or under the
     * limit are kept whole.
     */
    private static Vector<String> splitSpecial(Vector<String> sentence_arr, int langId, boolean flag){
        int limit_len = MAX_ACCEPTABLE_CHINESE_SENTENCE_LEN;
        if (langId==1) {
            limit_len = MAX_ACCEPTABLE_ENGLISH_SENTENCE_LEN;
        }
        if (flag) {
            if (langId == 1) {
                limit_len = MAX_ACCEPTABLE_ENGLISH_SENTENCE_LEN_FOR_COMMA_FORCE;
            } else {
                limit_len = MAX_ACCEPTABLE_CHINESE_SENTENCE_LEN_FOR_COMMA_FORCE;
            }
        }

        Vector<String> res = new Vector<>();
        for(int i=0;i<sentence_arr.size();i++){
            String sentence = sentence_arr.elementAt(i);
            Vector<Token> token_arr = parseToken(sentence, langId);
            int syntax_word_size = syntaxWordNumber(token_arr);
            String copySentence = sentence;
            if (syntax_word_size<=limit_len){
                res.add(copySentence);
            }else{
                for(int j=0;j<token_arr.size();j++) {
                    Token token = token_arr.elementAt(j);
                    Token pre_token = null;
                    if (j>0){
                        pre_token = token_arr.elementAt(j-1);
                    }
                    Token next_token = null;
                    if (j<(token_arr.size()-1)){
                        next_token = token_arr.elementAt(j+1);
                    }

                    if (j==(token_arr.size()-1)){
                        token.setSentenceEnd(true);
                    }else{
                        if ((token.getType()==4) && (token.getText().length()>0)){
                            // A full-width comma ends a piece unless digit tokens sit on both
                            // sides.
                            if((token.getText().charAt(0)=='，'&&(pre_token==null||pre_token.getType()!=3||next_token==null||next_token.getType()!=3))){
                                token.setSentenceEnd(true);
                            }else if(token.getText().charAt(0)==','&&((pre_token==null||pre_token.getType()!=3||next_token==null||next_token.getType()!=3)&&!(token.isEndWithBlank()&&(pre_token!=null)&&(pre_token.getType()==1)&&!(pre_token.isEndWithBlank())&&(next_token!=null)&&(next_token.getType()==3)&&likeEnglishMonth(pre_token.getText()))))
                            {
                                token.setSentenceEnd(true);
                            }
                        }
                    }
                }
                // Same joining step as splitRough: pieces close at each marked token, and the last
                // token is always marked.
                StringBuffer temp_sub = new StringBuffer("");
                for(int j=0;j<token_arr.size();j++){
                    Token token = token_arr.elementAt(j);
                    temp_sub = temp_sub.append(token.getText());
                    if (token.isSentenceEnd()){
                        res.add(temp_sub.toString());
                        temp_sub = new StringBuffer("");
                    }
                }
            }
        }
        return res;
    }

    private static Vector<String> clearAllSymbolSentence(Vector<String> input_content){
        // Includes the ASCII space, so a piece of only spaces and marks is dropped.
        final String punctuations = "！“”@“’。，、：/＼｜＋＝－\"\\\',.！!-?+<>《》{}｛｝【】[]#$%^&*()＠＃￥％…＆×（）／．_~`: ";
        Vector<String> res = new Vector<>();
        if(!(input_content!=null && input_content.size()>0)){
            return res;
        }
        for(int i=0;i<input_content.size();i++){
            String sen = input_content.elementAt(i);
            boolean is_all_symbol = true;
            // An empty string never clears is_all_symbol, so empty pieces are dropped as well.
            for(int j=0;j<sen.length();j++){
                char c = sen.charAt(j);
                if(punctuations.indexOf(c)==-1){
                    is_all_symbol = false;
                }
            }
            if (is_all_symbol){
                Logger.d(TAG, "clearAllSymbolSentence drop symbol:" + sen);
                continue;
            }
            res.add(sen);
        }
        return res;
    }

    //清除全角和半角标点符号
    public static String clearSymbol(String str){
        // Same character set as clearAllSymbolSentence; "你好，世界!" becomes "你好世界". Null input yields
        // "".
        String punctuations = "！“”@“’。，、：/＼｜＋＝－\"\\\',.！!-?+<>《》{}｛｝【】[]#$%^&*()＠＃￥％…＆×（）／．_~`: ";
        if (str == null) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            for(int i=0; i< str.length(); i++){
                char c = str.charAt(i);
                if(!(punctuations.indexOf(c)!=-1)){
                    sb.append(str.charAt(i));
                }
            }
            return sb.toString();
        }
    }

    /**
     * Splits the text at the labels listed in gWechatNicknameLabelList and appends one flag to
     * res_index for every element added to res. Plain text gets true and goes through the splitter
     * stages; a labelled span gets false and is kept whole. Text without any legal label comes
     * back as one element flagged true.
     */
    private static Vector<String> wechatNameLabelProcess(String input_content, Vector<Boolean> res_index)
    {

        Vector<String> res = new Vector<>();
        // Reused for every getFirstLabel call, so its three slots must be read before the next
        // call.
        String[] resultList = new String[3];
        boolean wechatNameIsFound = getFirstLabel(input_content, resultList);
        if (!wechatNameIsFound)
        {
            res.add(input_content);
            res_index.add(true);
            return res;
        }
        String left_sentence = resultList[0]; //range of left is [0, start_flag) of origin sentence
        String wechat_name_label = resultList[1]; // wechat name label [start_flag, end_flag]
        String maybe_left_sentence = resultList[2]; // maybe left sentence is (end_flag, sentence_end]

        Stack<String> labelStack = new Stack<>();
        Stack<String> tempSentenceStack = new Stack<>();

        // The first label found stays in wechat_name_label for the whole loop; later labels only
        // ever reach labelStack.
        labelStack.push(wechat_name_label);
        res.add(left_sentence);
        res_index.add(true);

        while (wechatNameIsFound) {

            wechatNameIsFound = getFirstLabel(maybe_left_sentence, resultList);

            if (!wechatNameIsFound) {
                res.add(maybe_left_sentence);
                res_index.add(true);
                break;
            }

            // When the first label found is a closing one (odd index), each later label is only
            // skipped past, until the final remainder is added with true.
            if (isLegalLabel(wechat_name_label) % 2 == 1) {
                maybe_left_sentence = resultList[2];
                continue;
            }

            // The text before the next label is held until it can be wrapped with labels.
            tempSentenceStack.push(resultList[0]);
            maybe_left_sentence = resultList[2];

            //取labelStack的top元素 不删除
            if (!isPariedLabel(labelStack.peek(), resultList[1]))
            {
                labelStack.push(resultList[1]);
            }

            // Wraps the held text with wechat_name_label on the left and the popped label on the
            // right.
            tempSentenceStack.push(wechat_name_label + tempSentenceStack.pop() + labelStack.pop());

            // The span is emitted, flagged false, only once the label stack has emptied.
            if (labelStack.empty())
            {
                res.add(tempSentenceStack.pop());
                res_index.add(false);
            }
        }

        return res;
    }
}
