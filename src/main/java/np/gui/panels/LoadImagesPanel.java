/*
 * Builds the image-upload screen: the user picks JPEG files or a folder, their paths go into a
 * preview queue consumed by a ThumbnailsMaker thread, and Start authorizes with the settings
 * panel's server, login and password before starting an ImagesSender thread on the send queue. The
 * four queues are created in the constructor and shared with those workers and with ImagesPanel,
 * which receives the show and hide queues. Public counters and byte totals are changed through the
 * inc/dec/add/sub methods, and updateStatusBar redraws the labels, percentage and progress bar
 * from them. restoreImages rebuilds the list from paired .txt/.jpg files left in the upload
 * directory.
 */
package np.gui.panels;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

import np.NPJet;
import np.gui.buttons.NPJImageButton;
import np.gui.tools.BackgroundMaker;
import np.gui.tools.JPGFileFilter;
import np.images.ImagesSender;
import np.images.ThumbnailsMaker;
import np.tools.FileNamesUtils;
import np.tools.NPJQueue;
import np.tools.ResourceNotFoundException;

public class LoadImagesPanel extends NPJContentPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Static, so it is shared by every instance; restoreImages sets it to true when it finishes,
     * including when the upload directory does not exist.
     */
    public static boolean imagesRestored = false;

    /**
     * Start does nothing while this queue's length is 0; otherwise the same queue object is handed
     * to each new ImagesSender.
     */
    public NPJQueue queueToSend;
    public NPJQueue queueToMakePreview;
    public NPJQueue queueToShow;
    public NPJQueue queueToHide;

    public NPJImageButton btnStart;
    public NPJImageButton btnStop;

    public NPJImageButton btnDeleteAll;

    private MainContentPanel parent;
    public ImagesSender sender;
    public JLabel lblFilesTotal;
    public JLabel lblFilesUploaded;
    public JProgressBar progressBar;
    public JLabel lblPercents;
    public JLabel lblSpeed;

    private ImagesPanel imagesPanel;
    public JScrollPane scroll;

    public static final String TEMPLATE_FILES_TOTAL = "Всего файлов: @0@";
    public static final String TEMPLATE_FILES_UPLOADED = "Загружено: @0@ файлов из @1@";

    /**
     * Counts and byte sizes are tracked separately: the counts feed the "N files of M" text, the
     * sizes feed the megabyte figures and the percentage.
     */
    public int filesToUploadCount = 0;
    public int uploadedFilesCount = 0;
    
    public long filesToUploadSize = 0l;
    public long uploadedFilesSize = 0l;
    public long sizeTotal = 0l;

    /**
     * The queues must exist before init runs, because init passes queueToShow, queueToHide and
     * queueToMakePreview to ImagesPanel and ThumbnailsMaker; reversing the order would hand them
     * null.
     */
    public LoadImagesPanel(MainContentPanel parent) {
        super();
        this.parent = parent;
        queueToSend = new NPJQueue();
        queueToMakePreview = new NPJQueue();
        queueToShow = new NPJQueue();
        queueToHide = new NPJQueue();
        init();
    }

    /**
     * Every component is added at index 0, so each later add sits above earlier ones in the
     * z-order; labels and buttons added after a background therefore paint over it. Positions come
     * only from setBounds and setLocation.
     */
    private void init() {
        Font arial = new Font("Arial", Font.PLAIN, 11);

        JLabel bgUnderButtons = null;
        try {
            bgUnderButtons = BackgroundMaker.makeBackground(776, 57, NPJet.properties.getProperty("bgLoadImagesPanelTop"));
        } catch (final ResourceNotFoundException e) {
            e.printStackTrace();
        }
        bgUnderButtons.setBounds(10, 10, 776, 57);
        bgUnderButtons.setText("Добавить:");
        bgUnderButtons.setFont(arial);
        // A gap of -766 pulls the text back over the 776-pixel-wide background image, so the
        // caption is drawn on top of the image near its left edge instead of beside it.
        bgUnderButtons.setIconTextGap(-766);
        add(bgUnderButtons, 0);

        // кнопка Файл(ы)
        NPJImageButton btnFiles = new NPJImageButton(NPJet.properties.getProperty("btnIFile_on"), null, NPJet.properties.getProperty("btnIFile_over"), NPJet.properties.getProperty("btnIFile_down"));
        btnFiles.setLocation(100, 10);
        btnFiles.setActionCommand("CMD_BTN_FILES_DOWN");
        btnFiles.addActionListener(this);
        btnFiles.setToolTipText("Добавить одно или несколько изображений");
        add(btnFiles, 0);

        // кнопка Папка
        NPJImageButton btnFolder = new NPJImageButton(NPJet.properties.getProperty("btnIFolder_on"), null, NPJet.properties.getProperty("btnIFolder_over"), NPJet.properties.getProperty("btnIFolder_down"));
        btnFolder.setLocation(224, 10);
        btnFolder.setActionCommand("CMD_BTN_FOLDER_DOWN");
        btnFolder.addActionListener(this);
        btnFolder.setToolTipText("Добавить все изображения из папки");
        add(btnFolder, 0);

        // кнопка Начать
        btnStart = new NPJImageButton(NPJet.properties.getProperty("btnStart_on"), null, NPJet.properties.getProperty("btnStart_over"), NPJet.properties.getProperty("btnStart_down"));
        btnStart.setLocation(612, 10);
        btnStart.setActionCommand("CMD_BTN_START_DOWN");
        btnStart.addActionListener(this);
        btnStart.setToolTipText("Начать загрузку файлов");
        add(btnStart, 0);

        // кнопка Стоп
        btnStop = new NPJImageButton(NPJet.properties.getProperty("btnStop_on"), null, NPJet.properties.getProperty("btnStop_over"), NPJet.properties.getProperty("btnStop_down"));
        // Stop occupies the same spot as Start and starts hidden; actionPerformed swaps their
        // visibility so only one of the two shows at a time.
        btnStop.setLocation(612, 10);
        btnStop.setActionCommand("CMD_BTN_STOP_DOWN");
        btnStop.addActionListener(this);
        btnStop.setVisible(false);
        btnStop.setToolTipText("Остановить загрузку файлов");
        add(btnStop, 0);

        // создание панели для отображения изображений

        imagesPanel = new ImagesPanel(queueToShow, queueToHide, parent);
        // Horizontal scrolling is disabled, so ImagesPanel content wider than the 702-pixel
        // viewport is not reachable by scrolling.
        scroll = new JScrollPane(imagesPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBounds(25, 122, 702, 370);
        scroll.setBorder(null);
        add(scroll, 0);

        // Серый фон под кнопками "Удалить все"
        JLabel bgToolbar = new JLabel();
        bgToolbar.setBackground(new java.awt.Color(202, 205, 206));
        bgToolbar.setBounds(742, 117, 34, 383);
        bgToolbar.setOpaque(true);
        add(bgToolbar, 0);

        // кнопка Удалить все изображения
        btnDeleteAll = new NPJImageButton(NPJet.properties.getProperty("btnDelAll_on"), NPJet.properties.getProperty("btnDelAll_off"), NPJet.properties.getProperty("btnDelAll_over"), NPJet.properties.getProperty("btnDelAll_down"));
        btnDeleteAll.setLocation(745, 120);
        btnDeleteAll.setActionCommand("CMD_BTN_DELETE_ALL_DOWN");
        btnDeleteAll.addActionListener(this);
        btnDeleteAll.setToolTipText("Удалить все изображения из списка");
        add(btnDeleteAll, 0);

        // Серый фон надписей
        JLabel bgGrayGrad = null;
        try {
            bgGrayGrad = BackgroundMaker.makeBackground(756, 25, NPJet.properties.getProperty("bgGray"));
        } catch (final ResourceNotFoundException e) {
            e.printStackTrace();
        }
        bgGrayGrad.setBounds(20, 67, 756, 25);
        add(bgGrayGrad, 0);

        JLabel bgGray = new JLabel();
        bgGray.setBackground(new java.awt.Color(132, 137, 140));
        bgGray.setBounds(20, 92, 756, 25);
        bgGray.setOpaque(true);
        add(bgGray, 0);

        // надпись "Всего файлов: @0@"
        lblFilesTotal = new JLabel(TEMPLATE_FILES_TOTAL.replaceAll("@0@", "0"));
        lblFilesTotal.setForeground(new java.awt.Color(255, 255, 255));
        // JLabel text is vertically centred by default, so a 150-pixel-high label at y=5 puts its
        // text near y=80, inside the gradient strip at 67–92; lblFilesUploaded at y=25 lands near
        // y=100, inside the darker strip at 92–117.
        lblFilesTotal.setBounds(40, 5, 150, 150);
        lblFilesTotal.setFont(arial);
        add(lblFilesTotal, 0);

        // надпись "Скорость"
        lblSpeed = new JLabel("Скорость: ");
        lblSpeed.setForeground(new java.awt.Color(255, 255, 255));
        lblSpeed.setBounds(150, 5, 500, 150);
        lblSpeed.setFont(arial);
        lblSpeed.setVisible(false);
        add(lblSpeed, 0);

        // надпись "Загружено: @0@ файлов из @1@"
        lblFilesUploaded = new JLabel();
        lblFilesUploaded.setForeground(new java.awt.Color(255, 255, 255));
        lblFilesUploaded.setBounds(40, 25, 500, 150);
        lblFilesUploaded.setFont(arial);
        add(lblFilesUploaded, 0);

        // Индикатор прогресса
        progressBar = new JProgressBar();
        progressBar.setBounds(370, 95, 372, 11);
        progressBar.setBorder(new LineBorder(new java.awt.Color(206, 206, 206)));
        progressBar.setBackground(new java.awt.Color(181, 181, 181));
        progressBar.setForeground(new java.awt.Color(51, 51, 51));
        progressBar.setMinimum(0);
        // A maximum of 10000 lets the bar show hundredths of a percent; updateStatusBar sets it to
        // percent × 100.
        progressBar.setMaximum(10000);
        progressBar.setValue(0);
        progressBar.setVisible(false);
        add(progressBar, 0);

        // Надпись рядом с индикатором прогресса
        lblPercents = new JLabel("0%");
        lblPercents.setBounds(745, 95, 50, 10);
        lblPercents.setFont(arial);
        lblPercents.setForeground(new java.awt.Color(255, 255, 255));
        lblPercents.setVisible(false);
        add(lblPercents, 0);

        // This must run after lblFilesUploaded, progressBar and lblPercents are created, because
        // it writes to all three. With both sizes still 0 the percentage is 0.0/0.0 = NaN, and
        // Math.round(NaN) gives 0, so the bar starts empty and the label reads "0%".
        updateStatusBar();

        // серые уголки
        JLabel grayCorner1 = new JLabel(new ImageIcon(NPJet.properties.getProperty("cnGray_1")));
        JLabel grayCorner2 = new JLabel(new ImageIcon(NPJet.properties.getProperty("cnGray_2")));

        grayCorner1.setBounds(20, 67, 4, 5);
        grayCorner2.setBounds(772, 67, 4, 5);

        add(grayCorner1, 0);
        add(grayCorner2, 0);

        // The thumbnail worker is started last, once the panel and its queues are ready; it drains
        // queueToMakePreview, which processFiles fills.
        ThumbnailsMaker thMaker = new ThumbnailsMaker(parent);
        thMaker.setQueue(queueToMakePreview);
        thMaker.start();

    }

    public void actionPerformed(final ActionEvent e) {
        if (e.getActionCommand() == "CMD_BTN_FILES_DOWN") {

            // The last-used directory is remembered in the shared properties; if it is unset or no
            // longer exists, the chooser opens in the user's home directory.
            String currentDir = NPJet.properties.getProperty("currentDirectory", System.getProperty("user.home"));
            if (!(new File(currentDir)).exists()) {
                currentDir = System.getProperty("user.home");
            }

            JFileChooser fileChooser = new JFileChooser(currentDir);
            JPGFileFilter jpgFilter = new JPGFileFilter("jpg", "*.jpg — файлы изображений");

            fileChooser.setFileFilter(jpgFilter);

            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setMultiSelectionEnabled(true);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

            int status = fileChooser.showDialog(this, "Выберите файлы для загрузки");

            // The browsed directory is stored even when the dialog is cancelled, so the next
            // dialog opens where the user left off.
            NPJet.properties.setProperty("currentDirectory", fileChooser.getCurrentDirectory().getAbsolutePath());

            if (status == JFileChooser.APPROVE_OPTION) {
                File[] files = fileChooser.getSelectedFiles();
                processFiles(files);
            }
        }

        if (e.getActionCommand() == "CMD_BTN_FOLDER_DOWN") {
            String currentDir = NPJet.properties.getProperty("currentDirectory", System.getProperty("user.home"));
            if (!(new File(currentDir)).exists()) {
                currentDir = System.getProperty("user.home");
            }

            JFileChooser folderChooser = new JFileChooser(currentDir);
            folderChooser.setAcceptAllFileFilterUsed(false);
            folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            int status = folderChooser.showDialog(this, "Выберите папку с фотографиями");

            NPJet.properties.setProperty("currentDirectory", folderChooser.getCurrentDirectory().getAbsolutePath());

            if (status == JFileChooser.APPROVE_OPTION) {
                File folder = folderChooser.getSelectedFile();
                // listFiles is not recursive; subfolders and non-JPEG entries in the list are
                // dropped by processFiles' extension check.
                File[] files = folder.listFiles();
                processFiles(files);
            }
        }

        if (e.getActionCommand() == "CMD_BTN_START_DOWN") {
            if (queueToSend.length() > 0) {
                btnStart.setVisible(false);
                btnStop.setVisible(true);


                // Credentials are read fresh from the settings panel's text fields on every Start,
                // so edits there take effect on the next upload.
                parent.statusBar.setText("Попытка авторизации...");
                parent.auth.setWsURL(parent.settings_panel.serverText.getText());
                parent.auth.setLogin(parent.settings_panel.loginText.getText());
                parent.auth.setPassword(parent.settings_panel.passwordText.getText());
                
                // authorize runs synchronously inside this event handler, and its result code
                // decides between restoring the Start button and launching the sender.
                int status = parent.auth.authorize();
                // 250 - успешная авторизация
                if (status != 250) {
                    parent.statusBar.setText("Ошибка авторизации: " + parent.auth.getErrorText());
                    btnStart.setVisible(true);
                    btnStop.setVisible(false);
                    parent.images_button.setEnabled(true);
                    parent.settings_button.setEnabled(false);
                    return;
                } else {
                    parent.statusBar.setText("Авторизация прошла успешно.");
                }
                // A new sender thread is created on every successful Start, all sharing the same
                // queueToSend.
                sender = new ImagesSender(parent);
                sender.setQueue(queueToSend);
                sender.start();
            }
        }

        if (e.getActionCommand() == "CMD_BTN_STOP_DOWN") {
            // Thread.interrupt only sets the interrupt flag or breaks a blocking call; the sender
            // ends when its own code reacts to that.
            sender.interrupt();
            btnStart.setVisible(true);
            btnStop.setVisible(false);
        }

        if (e.getActionCommand() == "CMD_BTN_DELETE_ALL_DOWN") {
            imagesPanel.deleteAll();
        }

    }

    /**
     * Returns false without queueing anything when the upload directory cannot be created, and
     * true otherwise; accepted files are only queued for thumbnails here, not for sending.
     */
    private boolean processFiles(final File[] files) {
        // Создаем домашнюю директорию пользователя
        File homedir = new File(System.getProperty("user.home", NPJet.properties.getProperty("homedir", "")) + File.separator + "NPJet" + File.separator + "upload");
        if (!homedir.exists()) {
            if (!homedir.mkdirs()) {
                parent.statusBar.setText("Не удаётся создать домашнюю директорию.");
                return false;
            }
        }

        // добавляем файлы в очередь
        String ext;
        for (int i = 0; i < files.length; i++) {
            // The path is lower-cased before taking the extension, so "PHOTO.JPG" is accepted;
            // ".jpeg" files are not, since only "jpg" matches.
            ext = FileNamesUtils.getFileExtension(files[i].getAbsolutePath().toLowerCase());
            if (ext != null) {
                if (ext.equals("jpg")) {
                    queueToMakePreview.putObject(files[i].getAbsolutePath(), files[i].getAbsolutePath());
                }
            }
        }

        return true;

    }

    /**
     * The upload directory holds pairs: name.jpg plus name.txt whose content is the original file
     * name. For abc.txt containing "IMG_01.jpg" next to abc.jpg, queueToShow receives
     * (…/upload/abc.jpg, "IMG_01.jpg"). A .txt without its .jpg, a .jpg without its .txt, and any
     * other file are deleted.
     */
    public void restoreImages() {

        File uploadDir = new File(System.getProperty("user.home", NPJet.properties.getProperty("homedir", "")) + File.separator + 
                                  "NPJet" + File.separator + "upload");

        if (uploadDir.exists()) {
            File[] files = uploadDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if ("txt".equals(FileNamesUtils.getFileExtension(files[i].getAbsolutePath()))) {
                    try {
                        FileReader fileReader = new FileReader(files[i]);

                        String origName = "";
                        int c = 0;
                        // Reads one char at a time with the platform default charset; the entire
                        // content, including any trailing newline, becomes the stored name.
                        while ((c = fileReader.read()) != -1) {
                            origName += (char) c;
                        }
                        fileReader.close();
                        
                        // Файл *.txt с оригинальным именем существует, теперь пытаемся найти файл изображения
                        String jpgName = files[i].getName().replaceAll("\\.txt$", ".jpg");
                        File jpgFile = new File(uploadDir.getAbsolutePath() + File.separator + jpgName);
                            
                        if (jpgFile.exists()) {
                            queueToShow.putObject(jpgFile.getAbsolutePath(), origName);
                        } else {
                            files[i].delete();
                        }
                    } catch (final FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                } else if ("jpg".equals(FileNamesUtils.getFileExtension(files[i].getAbsolutePath()))) {
                    // Исключаем все файлы *.jpg, для которых нет соответствующего существующего файла *.txt
                    String txtName = files[i].getName().replaceAll("\\.jpg$", ".txt");
                    File txtFile = new File(uploadDir.getAbsolutePath() + File.separator + txtName);
                    if (!txtFile.exists()) {
                        files[i].delete();                            
                    }
                } else {
                    // удаляем любые другие, посторонние файлы
                    files[i].delete();
                }
            }
        }
        
        imagesRestored = true;
    }

    /**
     * Increments and decrements both refresh the display immediately, and decrements clamp at 0,
     * so extra decrements cannot drive the count negative.
     */
    public void incFilesToUploadCounter() {
        filesToUploadCount++;
        updateStatusBar();
    }

    public void decFilesToUploadCounter() {
        filesToUploadCount--;
        if (filesToUploadCount < 0) {
            filesToUploadCount = 0;
        }
        updateStatusBar();
    }

    public void incUploadedFilesCounter() {
        uploadedFilesCount++;
        updateStatusBar();
    }

    public void decUploadedFilesCounter() {
        uploadedFilesCount--;
        if (uploadedFilesCount < 0) {
            uploadedFilesCount = 0;
        }
        updateStatusBar();
    }
    
    /**
     * Bytes become megabytes by dividing by 1024 twice. Example: uploadedFilesSize 1,572,864 and
     * filesToUploadSize 6,291,456 with counts 2 and 8 give "Загружено: 2 (1.50 Мб) файлов из 8
     * (6.00 Мб)", percent 157,286,400 / 6,291,456 = 25.0, a bar value of 2500 of 10000, and "25%".
     */
    public void updateStatusBar() {
        float uploadedSize = uploadedFilesSize / 1024f / 1024f;
        float toUploadSize = filesToUploadSize / 1024f / 1024f;
        
        String uploadedText = TEMPLATE_FILES_UPLOADED.replaceAll("@0@", String.valueOf(uploadedFilesCount) + " (" + formatDouble(uploadedSize) + " Мб)");
        uploadedText = uploadedText.replaceAll("@1@", String.valueOf(filesToUploadCount) + " (" + formatDouble(toUploadSize) + " Мб)");
        
        lblFilesUploaded.setText(uploadedText);
        
        // The multiplication by 100 is done in long before converting to double, so it stays exact
        // for any realistic byte total.
        double percent = (double)(uploadedFilesSize * 100l) / filesToUploadSize;    
        progressBar.setValue((int)Math.round(percent * 100));
        lblPercents.setText(String.valueOf((int)Math.round(percent)) + "%");
    }
 
    /**
     * The size methods, unlike the count methods, do not call updateStatusBar; new sizes appear
     * only at the next count change or explicit refresh.
     */
    public void addFileToUpload(long size) {
        filesToUploadSize += size;
    }
    
    /**
     * Subtraction clamps at 0 so the total never goes negative, even if more is removed than was
     * added.
     */
    public void subFileToUpload(long size) {
        filesToUploadSize -= size;
        if (filesToUploadSize < 0) {
            filesToUploadSize = 0;
        }
    }

    public void addUploadedFilesSize(long size) {
        uploadedFilesSize += size;
    }

    public void subUploadedFilesSize(long size) {
        uploadedFilesSize -= size;
        if (uploadedFilesSize < 0) {
            uploadedFilesSize = 0;
        }
    }
    
    /**
     * Uses the default-locale NumberFormat with grouping off and exactly two fraction digits, then
     * turns any comma into a dot, so 1.5 prints as "1.50" even where the locale uses a decimal
     * comma. Any failure returns "0.0", which has one fraction digit rather than two.
     */
    public String formatDouble(double doubleToFormat) {
        try {
            NumberFormat df = NumberFormat.getInstance();
            df.setGroupingUsed(false);
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);

            return df.format(doubleToFormat).replaceAll(",", ".");
        } catch (Throwable ex) {
            return "0.0";
        }
    }
    
}
