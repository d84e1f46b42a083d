package np.images;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import np.NPJet;
import np.gui.buttons.NPJImageButton;
import np.gui.panels.ImagesPanel;
import np.gui.panels.ZoomPanel;
import np.gui.tools.BackgroundMaker;
import np.tools.ResourceNotFoundException;

/**
 * Класс формирует панель, на которой отображается отдельная миниатюра
 * с кнопками Удалить и Увеличить.
 */
public class ImageCell extends JPanel implements ActionListener {

	private ImagesPanel parent;
	
	/** Номер ячейки */
	private int index;
	
	/** Ширина ячейки */
	public static int cellWidth = 150;
	
	/** Высота ячейки */
	public static int cellHeight = 110;

	/** Путь к файлу миниатюры */
	private String key;

	/**
	 * Path to the original image. Used for the tooltip, for the size subtracted on delete and for
	 * the zoom view.
	 */
	private String orig;

	/**
	 * Конструирует новую ячейку с изображением
	 * @param index	Индекс изображения в списке. нумерация начинается с 1.
	 * @param image	путь к файлу с миниатюрой
	 * @param origImage путь к файлу с оригиналом
	 * @param parent ссылка на панель с изображениями
	 */
	public ImageCell(int index, final String image, final String origImage, ImagesPanel parent) {
		this.index = index;
		this.parent = parent;
		this.key = image;
		this.orig = origImage;
		
		ImageIcon thumb = new ImageIcon(image);
		final JLabel thumbLabel = new JLabel( thumb );
		thumbLabel.setSize( thumb.getIconWidth(), thumb.getIconHeight() );
		
		// Centres the thumbnail in the 116 px left of the button column. A 100 px wide thumbnail
		// lands at x = 8. One wider than 116 px gets a negative x.
		thumbLabel.setLocation( (116 - thumb.getIconWidth()) / 2, 5 );
		
		relocate( index );

		thumbLabel.setToolTipText( origImage );
		
		add( thumbLabel );
		
		// The thumbnail is added before the background. With a null layout the earlier child is
		// painted on top, so the thumbnail stays above the gradient.
		init();
	}
	
	/** Создаёт интерфейс ячейки и заполняет его логикой */
	private void init(){
		setBackground(new Color(201,203,205));
		setSize(cellWidth, cellHeight);
		setBorder(new LineBorder(new Color(164,164,164)));
		// With a null layout every child is placed by its own setLocation or setBounds.
		setLayout(null);
		
		NPJImageButton btnDelete = new NPJImageButton(
				NPJet.properties.getProperty("btnDel_on"), null,
				NPJet.properties.getProperty("btnDel_over"), 
				NPJet.properties.getProperty("btnDel_down"));
		// The buttons form a column 31 px from the right edge: delete at y = 2, zoom at y = 32.
		btnDelete.setLocation(cellWidth - 31,2);
		btnDelete.setActionCommand("CMD_BTN_DELETE_DOWN");
		btnDelete.addActionListener(this);
		btnDelete.setToolTipText("Удалить из списка");
		add(btnDelete);
		
		NPJImageButton btnZoom = new NPJImageButton(
				NPJet.properties.getProperty("btnZoom_on"), null,
				NPJet.properties.getProperty("btnZoom_over"), 
				NPJet.properties.getProperty("btnZoom_down"));
		btnZoom.setLocation(cellWidth - 31,32);
		btnZoom.setActionCommand("CMD_BTN_ZOOM_DOWN");
		btnZoom.addActionListener(this);
		btnZoom.setToolTipText("Открыть оригинал изображения");
		add(btnZoom);
		
		JLabel bgGradient = null;
        try {
			// The background fills the area inside the 1 px border, minus a 35 px strip for the
			// buttons. That is 115 x 108 with the default sizes. If the resource cannot be loaded,
			// the cell simply has no background.
			bgGradient = BackgroundMaker.makeBackground(
					cellWidth - 35,
					cellHeight - 2,
					NPJet.properties.getProperty("bgImageCell"));
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
		}
		if( bgGradient != null ){
			bgGradient.setBounds( 1, 1, cellWidth - 35 , cellHeight - 2 );
			add( bgGradient );
		}
	}

	/**
	 * Изменяет индекс ячейки (номер ячейки на панели)
	 * @param index индекс ячейки
	 */
	public void setIndex(int index) {
		this.index = index;
		relocate( index );
	}

	/**
	 * Возвращет номер ячейки на панели
	 * @return номер ячейки на панели
	 */
	public int getIndex() {
		return index;
	}
	
	/**
	 * Размещает ячейку на надлежащем месте.
	 * Индекс ячейки должен таким, чтобы расположение получилось в виде таблицы
	 * (чтобы ячейка была в первом ряду, надо указать индекс от 1-N)
	 * @see ImagesPanel
	 * 
	 * @param index индекс ячейки
	 */
	private void relocate( int index ){
		// Maps a 1-based index to a grid slot, row by row. With 4 images per row, index 4 gives
		// row 0 and column 3, and index 5 gives row 1 and column 0. Index 0 lands one row above
		// the first.
		int row = index / ImagesPanel.imagesInRow;
		
		int columns = index % ImagesPanel.imagesInRow;
		if( columns == 0 ){
			columns = ImagesPanel.imagesInRow;
		}else{
			row = row + 1;
		}
		
		columns = columns - 1;
		
		int x = columns * ( ImagesPanel.cellsHorizontalInterval + cellWidth) + 
				ImagesPanel.paddingLeft;
		
		row = row - 1;
		
		int y = row * ( ImagesPanel.cellsVerticalInterval + cellHeight) + 
					ImagesPanel.paddingTop;
		
		setLocation( x, y );
		
	}
	
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand()=="CMD_BTN_DELETE_DOWN"){
			// скрываем миниатюру
			parent.hideThumbnail(key, orig);
			// уменьшаем общее количество файлов отправляемых на сервер
			parent.parent.load_images_panel.subFileToUpload(
					new File(orig).length());
			parent.parent.load_images_panel.decFilesToUploadCounter();
		}
		if(e.getActionCommand()=="CMD_BTN_ZOOM_DOWN"){
			new ZoomPanel( orig );
		}
	}

	/**
	 * Удаляет ссылку на родительскую форму и все компоненты ячейки
	 */
	protected void finalize() {
		parent  = null;
		removeAll();
		try { super.finalize();	} catch (Throwable e) { e.printStackTrace(); }
	}

	
	public static int getCellHeight() {
		return cellHeight;
	}

	/**
	 * Changes the height shared by all cells. Only cells built or relocated afterwards use the new
	 * value.
	 */
	public static void setCellHeight(int cellHeight) {
		ImageCell.cellHeight = cellHeight;
	}

	public String getKey() {
		return key;
	}

	public String getOrig() {
		return orig;
	}

}
