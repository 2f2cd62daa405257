package com.DrameZa.database.recent;

/**
 * 데이터 베이스에 저장되어 있는 최근 읽기 항목의 저장 객체<br>
 *   데이터 베이스에서 최근 읽기 항목을 가져온 결과를 보관,<br>
 *   복수의 최근 읽기 항목을 하나의 Array List 형태로 이를 이동한다.
 */
public final class RecentFileEntry
{
	/** 최근 파일 이름 */
	private final String fileName;
	/**
	 * Kept as the text stored in the ArchiveSize column, and takes part in equals.
	 */
	private final String archiveSize;
	/** 최근 읽은 위치 */
	private int position;
	/** 전체 이미지 개수 */
	private int imageListSize;
	/**
	 * 최근 파일의 이름, 최근 읽은 페이지, 전체 페이지의 수, 파일 용량<br>
	 * 네 데이터를 이용하여 새로운 최근 읽은 파일의 객체를 생성
	 * @param fileName 최근 파일 이름
	 * @param position 최근 읽은 페이지
	 * @param imageListSize 전체 페이지개수
	 * @param archiveSize 파일 용량
	 */
	public RecentFileEntry (String fileName, int position, int imageListSize, String archiveSize)
	{
		this.fileName = fileName;
		this.position = position;
		this.imageListSize = imageListSize;
		this.archiveSize = archiveSize;
	}
	/**
	 * 위치 값 반환
	 * @return 최근 읽기 위치값을 반환한다.
	 */
	public final int getPosition() {
		return position;
	}
	/**
	 * 페이지개수를 반환<br>
	 * 최근 읽은 파일의 페이지개수를 반환한다.
	 * @return 최근 읽은 파일의 페이지개수
	 */
	public final int getImageListSize() {
		return imageListSize;
	}
	/**
	 * 파일 이름 반환<br>
	 * 최근 읽은 파일의 이름값을 반환
	 * @return 최근 파일 이름
	 */
	public final String getFileName() {
		return fileName;
	}

	public final String getArchiveSize() { return archiveSize; }

	/**
	 * 객체 비교 메서드<br>
	 * 파일 이름과 파일 용량이 같으면 같은 항목으로 본다.
	 */
	@Override
	public final boolean equals(Object obj)
	{
		if( !(obj instanceof RecentFileEntry) ) {
			return false;
		}
		RecentFileEntry newObj = (RecentFileEntry)obj;

		// Position and page count are ignored, so the same file read to different pages counts as
		// equal. A null fileName or archiveSize on either side throws.
		boolean bCheck = newObj.fileName.equals(fileName) && newObj.archiveSize.equals( this.archiveSize );

		return bCheck;
	}

	@Override
	public final String toString()
	{
		return String.format("파일 이름 : %s, 최근읽은 위치 : %d, 이미지 갯수 : %d, 파일용량 : %s", fileName, position, imageListSize, archiveSize);
	}
}
