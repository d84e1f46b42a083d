/*
 * Shows the application's help as a read-only, scrollable HTML page inside a content panel. The
 * constructor builds everything once, through init(), and keeps no fields afterwards. The help
 * markup is a string literal with the running version spliced in. It is rendered by a JEditorPane
 * wrapped in a scroll pane, and that scroll pane is added to this panel. After the pane is in
 * place, a bundled resource page is read into a local buffer. Any failure along the way is printed
 * and swallowed, so constructing the panel does not throw.
 */
package np.gui.panels;

import java.io.InputStream;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import np.NPJet;
import np.tools.ResourceProvider;

/**
 * Builds all of its content during construction, so a new instance is ready to show as soon as it
 * is created.
 */
public class HelpPanel extends NPJContentPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * All setup is delegated to init(), which runs while the object is still being constructed.
     */
    public HelpPanel()
    {
        init();
    }

    private void init()
    {
        // The help text is Russian and is written as HTML markup for the editor pane. The version
        // comes from NPJet.properties under the key "version" and sits in the header row. If the
        // lookup yields null, string concatenation prints the word null there rather than failing.
        // Table rows with a one-pixel grey cell act as dividers between the four help sections.
        // The HTML comments inside the literal keep some passages out of the rendered page.
        String help = "<html>" +
        "<head>" +
            "<title>HELP</title>" +
            "<style type=\"text/css\">" +
            "td {" +
            "\tfont-family: Tahoma, Verdana, Arial;" +
            "}" +
            ".moved {" +
            "\t\t\t\t\tpadding-left: 0px;" +
            "\t\t\t\t\t}" +
            "</style>" +
        "</head>" +
        "<body>" +
        "<table boder=0 cellpadding=0 cellspacing=0 width=90% align=center>" +
        "\t<tr>" +
        "\t\t<td><!--<a href=http://www.photolab.example/ target=_blank><img src='/images/nplogo.jpg' width=377 height=86 border=0></a>--></td>" +
        "<td width=100% align=right valign=bottom style=\"padding-bottom: 10px; padding-right:5px\">PhotoLab Uploader <b>v" + NPJet.properties.getProperty("version") + "</b></td>" +
        		"\t</tr>" +
        "\t<tr><td colspan=2 height=1 bgcolor=#cccccc></td></tr>" +
        "\t<tr><td colspan=2>" +
        "\t\t<p>&nbsp;</p>" +
        "\t\t<h3>Порядок работы</h3>" +
        "\t\t<p><b class=moved>" +
        "\t\tРегистрация на сайте</b> <a href=http://www.photolab.example/ target=_blank class=link>PHOTOLAB.EXAMPLE</a></p>" +
        "\t\t<p>Для загрузки фотографий Вам понадобится имя и пароль пользователя <a href=http://www.photolab.example/ target=_blank class=link>photolab.example</a>. Зарегистрируйтесь на <a href=http://www.photolab.example/ target=_blank class=link>www.photolab.example</a>, фотографии будут загружены в ваш альбом на сайте." +
        "\t\t</p>" +
        "\t\t<p><b class=moved>" +
        "\t\tПодготовка фотографий к загрузке на сайт</b></p>" +
        "\t\t<p>Перед загрузкой на сайт необходимо сформировать список фотографий в разделе \"Выбор и загрузка файлов\".</p>" +
        "\t\t<p><b class=moved>" +
        "\t\tФормат файлов</b></p>" +
        "\t\t<p>PhotoLab Uploader позволяет загрузить файлы в формате JPEG. Высокое качество и оптимальный размер файлов этого формата позволяют сократить время загрузки.</p>" +
        "\t\t<!--<p><b class=moved>" +
        "\t\tКоличество фотографий</b></p>" +
        "\t\t<p>За одну загрузку можно загружать не более 1000 фотографий.</p>-->" +
        "\t\t<p><b class=moved>" +
        "\t\tДополнительные возможности</b></p>" +
        "\t\t<p>Пока PhotoLab Uploader загружает ваши фотографии, Вы можете продолжить работу со списком фотографий, подготовленных к загрузке. PhotoLab Uploader сохраняет все фотографии, которые не были загружены на сайт. Вы можете остановить загрузку, а затем продолжить ее в любое удобное для Вас время.</p>" +
        "\t<br>" +
        "\t</td>\t" +
        "\t</tr>" +
        "\t<tr><td colspan=2 height=1 bgcolor=#cccccc></td></tr>" +
        "\t<tr><td colspan=2>" +
        "\t<br>" +
        "\t\t<h3>Подготовка фотографий к загрузке на сайт</h3>" +
        "\t\t<p><b class=moved>" +
        "\t\tКак добавить одну фотографию</b></p>" +
        "\t\t<p>Нажмите кнопку «Файл». Выберите фотографию, которую Вы хотите загрузить на сайт.</p>" +
        "\t\t<p><b class=moved>" +
        "\t\tКак добавить все фотографии в папке</b></p>" +
        "\t\t<p>Нажмите кнопку «Папка с файлами». Выберите нужную папку с фотографиями. Все файлы, которые находятся в этой папке, будут добавлены в список для загрузки на сайт.</p>" +
        "\t\t<p><b>Как убрать лишние фотографии</b></p>" +
        "\t\t<p>Чтобы удалить фотографию из списка подготовленных к загрузке, воспользуйтесь кнопкой &quot;Удалить из списка&quot;. Фотография будет удалена из списка загрузки.</p>" +
        "\t<br>" +
        "\t</td>" +
        "\t</tr>" +
        "\t<tr><td colspan=2 height=1 bgcolor=#cccccc></td></tr>" +
        "\t<tr><td colspan=2>" +
        "\t<br>" +
        "\t\t<h3>Загрузка фотографий на сайт</h3>" +
        "\t\t<p><b class=moved>" +
        "\t\tМожно ли добавить еще фотографии</b></p>" +
        "\t\t<p>Вы можете добавить фотографии в список, даже если загрузка файлов на сайт уже началась.</p>" +
        "\t\t<p><b class=moved>" +
        "\t\tМожно ли приостановить загрузку</b></p>" +
        "\t\t<p>Вы можете закрыть PhotoLab Uploader или остановить загрузку в любой момент. PhotoLab Uploader сохранит все выбранные фотографии, и Вы сможете продолжить загрузку позже.</p>" +
        "\t\t<p><b class=moved>" +
	    "\t\tЧто случится, если выключить компьютер</b></p>" +
        "\t\t<p>PhotoLab Uploader сохранит все фотографии, которые не успели загрузиться на сайт перед отключением компьтера, и Вы сможете продолжить загрузку позже.</p>" +
        "\t<br>" +
        "\t</td>" +
        "\t</tr>" +
        "\t<tr><td colspan=2 height=1 bgcolor=#cccccc></td></tr>" +
        "\t<tr><td colspan=2>" +
        "\t<br>" +
        "\t\t<h3>Настройка</h3>" +
        "\t\t<p><b class=moved>" +
        "\t\tВаш доступ к </b> <a href=http://www.photolab.example/ target=_blank class=link>photolab.example</a></p>" +
        "\t\t<p>Укажите имя пользователя и пароль, полученные при регистрации на сайте <a href=http://www.photolab.example/ target=_blank class=link>www.photolab.example</a></p>" +
        "\t\t<p><b class=moved>" +
        "\t\tДополнительные параметры</b></p>" +
        "\t\t<p>Вы можете настроить имя сервера авторизации <a href=http://www.photolab.example/ target=_blank class=link>photolab.example</a> и параметры механизма передачи файлов. Вам не придется менять эти настройки без особой необходимости.</p>" +
        "\t\t<p><b>Режим FTP</b></p>" +
	    "\t\tРежим передачи файлов по FTP - наиболее скоростной и надежный." +
        "\t\t" +
        "\t\t<p><b>Режим HTTP</b></p>" +
	    "\t\tИспользуйте этот режим в случае, если Вам по каким-то причинам не удалось передать файлы в режиме FTP." +
	    "\t\t<!--<p><b class=moved>" +
        "\t\tСлужебные сообщения</b></p>" +
        "\t\t<p>PhotoLab Uploader хранит вседействия, которые совершались во время текущего сеанса работы.</p>-->" +
        "\t\t<br>" +
        "\t</td></tr>" +
        "</table>" +
        "</body>" +
        "</html>";


        // Declared outside the try so the finally block can reach it. It stays null if anything
        // fails before the resource lookup assigns it.
        InputStream is = null;

        try
        {
            // The pane is created inside the try, so a failure while building the view is caught
            // along with a failure while reading the resource.
            JEditorPane help_pane = new JEditorPane();
            // The content type must be set before setText. It selects the HTML editor kit, so the
            // markup is parsed and rendered rather than shown as plain text.
            help_pane.setContentType("text/html; charset=Cp1251");
            // Read-only, so the user can scroll and select the help but cannot change it.
            help_pane.setEditable(false);

            // The string is already decoded Java text, so the Cyrillic passages need no byte
            // conversion here.
            help_pane.setText(help);

            // Both scrollbars appear only when the rendered page is larger than the visible area.
            JScrollPane scroller = new JScrollPane(help_pane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // These fixed coordinates and the 735 by 470 size take effect only if the containing
            // panel places children by absolute bounds rather than through a layout manager.
            scroller.setBounds(30, 20, 735, 470);
            scroller.setBorder(null);
            // Index 0 makes the scroller the first child. In Swing the first child paints above
            // later siblings that overlap it.
            this.add(scroller, 0);

            // Read after the pane is added, so that a missing page leaves the help shown.
            is = ResourceProvider.getResource("pages/help.html");
            
            StringBuffer h = new StringBuffer();
            int i = -1;
            while((i=is.read()) != -1)
                h.append((char)i);
        } catch(Throwable ex)
        {
            // Catching Throwable means errors as well as exceptions end up here. The trace is
            // printed and construction finishes with whatever was added before the failure.
            ex.printStackTrace();
        } finally
        {
            // If the resource was never opened, is is still null and close throws a
            // NullPointerException. The empty catch absorbs that, and it also absorbs any failure
            // from a real close.
            try { is.close(); } catch(Throwable ex) {}
        }
    }
}
